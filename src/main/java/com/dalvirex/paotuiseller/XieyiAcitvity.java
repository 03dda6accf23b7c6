/*
 * Shows the merchant service-responsibility agreement as a static layout under a title with a back
 * button.
 */
package com.dalvirex.paotuiseller;

import android.os.Bundle;

import com.dalvirex.base.BaseActivity;

public class XieyiAcitvity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xieyi_activity);
		setTitleWithBack("外卖商家后台服务责任");
	}

}
