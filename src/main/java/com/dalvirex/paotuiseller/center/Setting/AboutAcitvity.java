/*
 * Shows a static about screen by inflating its layout and setting a title bar with a back button
 * reading 关于我们.
 */
package com.dalvirex.paotuiseller.center.Setting;

import android.os.Bundle;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.paotuiseller.R;

public class AboutAcitvity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		setTitleWithBack("关于我们");
	}

}
