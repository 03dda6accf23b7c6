/*
 * Settings hub that shows the account phone in masked form and the service hotline, and routes six
 * rows: password change, phone binding, feedback, about, a confirmed call to the hotline, and a
 * confirmed logout. The phone is re-read in onResume, so a number bound in BangDingShouJiActivity
 * appears on return. Calls need the CALL_PHONE runtime permission; when it must be requested, the
 * call is placed later in onRequestPermissionsResult under request code TO_CALL.
 */
package com.dalvirex.paotuiseller.center.Setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.paotuiseller.MainActivity;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.ui.WinDia;
import com.dalvirex.utils.SharePreferenceUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 
 * 设置
 */
public class SettingActivity extends BaseActivity {
	@ViewInject(R.id.setting_phone)
	public TextView setting_phone;
	/**
	 * Request code linking the CALL_PHONE request to its result callback.
	 */
	public final static int TO_CALL = 101;
	@ViewInject(R.id.tv_telnum)
	public TextView tv_telnum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		setTitleWithBack("设置");
		// The hotline comes from the stored "servicetel" value.
		tv_telnum.setText(SharePreferenceUtil.getSharedStringData(
				mcontext.getApplicationContext(), "servicetel"));
		// Without a stored service number the built-in hotline is shown and dialled.
		if ("".equals(tv_telnum.getText().toString())) {
			tv_telnum.setText("15500000000");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String phonestr=	SharePreferenceUtil.getSharedStringData(mcontext, "phone");
		// Masking needs exactly 11 characters, keeping the first 3 and the last 4, e.g.
		// "12345678901" becomes "123****8901"; any other length leaves the label as the layout set
		// it.
		if (phonestr.length()==11) {
			// length minus substring(3).length() is 11 - 8 = 3, so the prefix is substring(0, 3).
			String ss=phonestr.substring(0, phonestr.length()-phonestr.substring(3).length())+"****"+phonestr.substring(7);
			setting_phone.setText(ss);
		}
	}
	@Event(value={R.id.setting1,R.id.setting2,R.id.setting5,R.id.setting3,R.id.setting4,R.id.setting6},type=View.OnClickListener.class)
	private void onSubmitzhifuClick(View view){
		switch (view.getId()) {
		case R.id.setting1://修改密码
			startActivity(new Intent(this,ChangePwdActivity.class));
			break;
		case R.id.setting2://绑定手机号
			startActivity(new Intent(this,BangDingShouJiActivity.class));
			break;
		case R.id.setting3://意见反馈
			startActivity(new Intent(this,YiJianFanKuiActivity.class));
			break;
		case R.id.setting5://拨打客服热线
			
			
			WinDia.showCommenDialog(mcontext, "确定拨打客服热线？", null, "取消", "确定", new WinDia.OnCommonDiaClick() {
				
				@Override
				public void onleftClick() {
					
				}
				
				@Override
				public void onRightClick() {
					// From Android 6.0, CALL_PHONE must be granted at runtime; if it is missing it
					// is requested and the call waits for the result callback. Earlier versions
					// grant it at install, so the call is placed directly.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (mcontext.checkSelfPermission(Manifest.permission
								.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							requestPermissions(new String[]{Manifest.permission
									.CALL_PHONE}, TO_CALL);
						}else {
							// The number is read from the label at call time, so the built-in
							// fallback is dialled when nothing is stored.
							Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_telnum.getText()));  
							startActivity(intent); 
						}
					}else {
						Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_telnum.getText()));  
						startActivity(intent); 
					}
				}
			}, false);
			break;
		case R.id.setting4://关于我们
			startActivity(new Intent(this,AboutAcitvity.class));
			break;
		case R.id.setting6://退出
			
			
			WinDia.showCommenDialog(mcontext, "确定退出吗？", null, "取消", "确定", new WinDia.OnCommonDiaClick() {
				
				@Override
				public void onleftClick() {
					
				}
				
				@Override
				public void onRightClick() {
					
					// Logout empties the token, password, shop name, shop image and access_id; the
					// stored phone and service number are kept.
					SharePreferenceUtil
					.setSharedStringData(getApplicationContext(),
							"access_token", "");
					SharePreferenceUtil
					.setSharedStringData(getApplicationContext(),
							"password", "");
					SharePreferenceUtil
					.setSharedStringData(getApplicationContext(),
							"shopname", "");
					SharePreferenceUtil
					.setSharedStringData(getApplicationContext(),
							"shopimage", "");
					SharePreferenceUtil
					.setSharedStringData(getApplicationContext(),
							"access_id", "");
					
					// NEW_TASK with CLEAR_TOP removes the activities above an existing
					// MainActivity in the task, this screen among them.
					Intent intent = new Intent(mcontext,
							MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}, false);
			break;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
            case TO_CALL:
                // An empty grantResults, which happens when the request is interrupted, is handled
                // like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //执行操作
                    try {
            			// Starting ACTION_CALL can throw, e.g. when no app handles it, so the call
            			// is wrapped and a failure is only logged.
            			Intent intent = new Intent(Intent.ACTION_CALL, Uri
            					.parse("tel:" + tv_telnum.getText()));
            			startActivity(intent);
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
                }else {
                    Toast.makeText(mcontext, "您拒绝程序访问您打电话功能,请到设置里面开启权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
	}
}
