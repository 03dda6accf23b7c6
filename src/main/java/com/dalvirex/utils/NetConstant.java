package com.dalvirex.utils;

public class NetConstant {
	/**
	 * Cookie of the captcha page, sent with every BaseRequestParams so the server can match the
	 * captcha to its session.
	 */
	public static String JSESSIONID = "";
}
