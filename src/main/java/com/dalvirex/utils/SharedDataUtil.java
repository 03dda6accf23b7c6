package com.dalvirex.utils;

/**
 * The same store as SharePreferenceUtil, under the name the start-up screens use.
 */
public class SharedDataUtil extends SharePreferenceUtil {
}
