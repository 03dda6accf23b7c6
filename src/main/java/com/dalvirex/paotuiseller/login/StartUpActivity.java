/*
 * Splash screen that fades its layout in over two seconds and saves the device id. After a further
 * two-second delay it opens MainActivity if "isInstall" is "1", the value the install gallery
 * writes when it is done, and opens InstallGalleryActivity otherwise. It finishes itself in both
 * cases.
 */
package com.dalvirex.paotuiseller.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.paotuiseller.MainActivity;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.utils.SharePreferenceUtil;

public class StartUpActivity extends BaseActivity {


	private LinearLayout layout;
	private String isInstall;
	private String device_id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_up);
		TelephonyManager tm = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
		try {
			device_id = tm.getDeviceId();
		} catch (SecurityException e) {
			// Refused without the phone-state permission, and to ordinary apps since Android 10.
			device_id = null;
		}
		// Stores null when reading the id was refused above.
		SharePreferenceUtil.setSharedStringData(StartUpActivity.this,"device_id",device_id);
		// Read once here. The delayed runnable in noUpdate uses this copy rather than reading the
		// preference again.
		isInstall = SharePreferenceUtil.getSharedStringData(StartUpActivity.this, "isInstall");
		layout = (LinearLayout) findViewById(R.id.ll_splash);
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(2000);
		layout.startAnimation(animation);
		noUpdate();
	}

	public void noUpdate() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips navigation if the activity began finishing during the 2000 ms wait, for
				// example after the user backed out.
				if (isFinishing()) {
					return;
				}
				Intent intent = new Intent();
				if ("1".equals(isInstall)) {
					intent.setClass(StartUpActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					intent.setClass(StartUpActivity.this,InstallGalleryActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		}, 2000);
	}


	private void login(String phone,String password){
		Intent toSendAdvertActivity = new Intent(this, LoginActivity.class);
		baseStartActivity(toSendAdvertActivity);
		finish();
	}
}
