package com.dalvirex.base;

import android.app.Application;

import com.dalvirex.paotuiseller.R;
import com.dalvirex.utils.Utils;

import org.xutils.x;

/**
 * Starts xUtils and reads the server setting (R.string.server_url) that every request builds on.
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		x.Ext.setDebug(!Utils.isProduction);
		// Requests go to BaseUrl + "api/...", images to BaseImgUrl + their path.
		Utils.BaseUrl = getString(R.string.server_url);
		Utils.BaseImgUrl = Utils.BaseUrl + "images/";
		Utils.VersioinUrl = Utils.BaseUrl + "version/check";
	}
}
