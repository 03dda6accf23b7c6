package com.dalvirex.utils;

public class Common {
	public static boolean flag = false;
	/**
	 * Business-scope numbers chosen at registration, e.g. "1,3,".
	 */
	public static String jingyingfanwei = "";
}
