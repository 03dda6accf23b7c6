/*
 * A vertical LinearLayoutManager that adds nothing to the default behaviour.
 */
package com.dalvirex.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class MyLayoutManager extends LinearLayoutManager {

	public MyLayoutManager(Context context) {
		super(context);
	}
}
