package com.dalvirex.utils;

public class NetConstant {
	/**
	 * Cookie of the captcha page, sent with every BaseRequestParams1 so the server can match the
	 * captcha to its session.
	 */
	public static String JSESSIONID = "";
}
