/*
 * Hosts the seller app's four tabs. Each radio button replaces the content of fragment_container
 * with its fragment, which is created on first use and kept in a field for reuse. onCreate starts
 * the push service, registers the update check only when Utils.isProduction is set, shows the
 * first tab and runs LoginTask.getShopInfoTask. onResume sends the user to LoginActivity whenever
 * no access_id is stored. Fragment3 and Fragment4 cast their context to this class to show and
 * hide loading.
 */
package com.dalvirex.paotuiseller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.dalvirex.base.BaseFragmentActivity;
import com.dalvirex.paotuiseller.Logintask.LoginTask;
import com.dalvirex.paotuiseller.login.LoginActivity;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;
import com.pgyersdk.update.PgyUpdateManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener{


	@ViewInject(R.id.radio0) private RadioButton rb0;
	@ViewInject(R.id.radio1) private RadioButton rb1;
	@ViewInject(R.id.radio2) private RadioButton rb2;
	@ViewInject(R.id.radio3) private RadioButton rb3;
	
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private Fragment1 fragment1;
	private Fragment2 fragment2;
	private Fragment3 fragment3;
	private Fragment4 fragment4;
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long mExitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// Push: 以apikey的方式登录
		PushManager.startWork(getApplicationContext(), 0,
				"YOUR_BAIDU_PUSH_API_KEY");

		if (Utils.isProduction) {
			// 蒲公英
			PgyUpdateManager.register(MainActivity.this);
		}

		initView();
		
		new LoginTask().getShopInfoTask(this);
	}

	/**
	 * 初始化fragment
	 */
	private void initView() {
		rb0.setOnClickListener(this);
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		rb3.setOnClickListener(this);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Marks the first radio button and adds Fragment1 only if no instance is cached yet.
		if (null == fragment1) {
			rb0.setSelected(true);
			rb0.setChecked(true);
			fragment1 = new Fragment1();
			transaction.replace(R.id.fragment_container, fragment1);
			transaction.commit();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 未登录时跳转到登录页
        String access_id = SharePreferenceUtil.getSharedStringData(this, "access_id");
        // Same missing, empty or literal "null" access_id check that the profile tab uses; finish
        // removes this screen so that back does not return to it.
        if (null ==access_id || "".equals(access_id) || "null".equals(access_id)) {
            Intent intent = new Intent(MainActivity.this,LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two presses within 2000 ms exit. For example, presses 1500 ms apart exit, while
			// presses 2500 ms apart show 再按一次退出程序 (press again to exit) again and restart the
			// window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// Brings the home screen forward, then ends the process.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				System.exit(0);
			}
			// Consuming back keeps the default handling from finishing the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Each case uses replace without a back stack, so the old tab's view is dropped and a
		// cached fragment runs onViewCreated again on return; for Fragment3 and Fragment4 that
		// reloads their data.
		switch (v.getId()) {
			case R.id.radio0:
				rb0.setChecked(true);
				if (null == fragment1) {
					fragment1 = new Fragment1();
				}
				transaction.replace(R.id.fragment_container, fragment1);
				transaction.commit();
				break;
			case R.id.radio1:
				rb1.setChecked(true);
				if (null == fragment2) {
					fragment2 = new Fragment2();
				}
				transaction.replace(R.id.fragment_container, fragment2);
				transaction.commit();
				break;
			case R.id.radio2:
				rb2.setChecked(true);
				if (null == fragment3) {
					fragment3 = new Fragment3();
				}
				transaction.replace(R.id.fragment_container, fragment3);
				transaction.commit();
				break;
			case R.id.radio3:	
				rb3.setChecked(true);
				if (null == fragment4) {
					fragment4 = new Fragment4();
				}
				transaction.replace(R.id.fragment_container, fragment4);
				transaction.commit();
				break;
			default:
				break;
		}
	}
	
}
