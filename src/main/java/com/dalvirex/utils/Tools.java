package com.dalvirex.utils;

import com.google.gson.Gson;

/**
 * Holds the one Gson the app parses its responses with.
 */
public class Tools {
	private static final Tools INSTANCE = new Tools();
	private final Gson gson = new Gson();

	public static Tools getInstance() {
		return INSTANCE;
	}

	public Gson getGson() {
		return gson;
	}

	public String toJson(Object object) {
		return gson.toJson(object);
	}
}
