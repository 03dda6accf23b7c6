package com.dalvirex.base;

import android.content.Context;

import java.util.Map;

/**
 * The request most calls send: the same as BaseRequestParams1 (body parameters from the map and
 * the captcha session cookie) under the name the callers use.
 */
public class BaseRequestParams extends BaseRequestParams1 {

	public BaseRequestParams(String url, Context context, Map<String, Object> keyValueMap) {
		super(url, context, keyValueMap);
	}
}
