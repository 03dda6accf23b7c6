/*
 * Shows a short toast with the given text in the given context.
 */
package com.dalvirex.ui;

import android.content.Context;
import android.widget.Toast;

public class WinToast {

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
