/*
 * Changes the shop password. onStepClick validates three fields locally, then posts the old and
 * new passwords with the stored access_id. On success it clears the locally saved password and
 * closes the screen, and a loading indicator spans the request on both outcomes.
 */
package com.dalvirex.paotuiseller.center.Setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ChangePwdActivity extends BaseActivity {
	@ViewInject(R.id.et_reg_psd1)
	public EditText et_reg_psd1;
	@ViewInject(R.id.et_reg_psd2)
	public EditText et_reg_psd2;
	@ViewInject(R.id.et_reg_psd3)
	public EditText et_reg_psd3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepwd_activity);
		setTitleWithBack("修改密码");
	}
	
	@Event(value=R.id.tv_step,type=View.OnClickListener.class)
	private void onStepClick(View view){
		// Checks run in order and only the first failure is shown: old password empty, new empty,
		// confirmation empty, then new and confirmation differing after trimming; for example,
		// "abc " and "abc" count as equal.
		if ("".equals(et_reg_psd1.getText().toString().trim())) {
			WinToast.toast(Utils.context, "请输入您的旧密码");
		} else if ("".equals(et_reg_psd2.getText().toString().trim())) {
			WinToast.toast(Utils.context, "请输入您的新密码");
		} else if ("".equals(et_reg_psd3.getText().toString().trim())) {
			WinToast.toast(Utils.context, "请输入您的确认新密码");
		} else if (!et_reg_psd3.getText().toString().trim()
				.equals(et_reg_psd2.getText().toString().trim())) {
			WinToast.toast(Utils.context, "两次密码不一致");
		} else {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			// Trimmed values are sent, matching what was compared.
			paramsMap.put("oldPassword", et_reg_psd1.getText().toString()
					.trim());
			paramsMap.put("newPassword", et_reg_psd2.getText().toString()
					.trim());
			paramsMap.put("access_id",	SharePreferenceUtil.getSharedStringData(
					mcontext, "access_id"));
			onLoading();
			BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+"api/shop/changePwd",
					ChangePwdActivity.this, paramsMap);
			XHttpUtils.getInstance().doHttpPost(params,
					new BaseRequestCallBack() {

						@Override
						public void successEnd(String result) {
							onLoadComplete();
							// The stored password is emptied rather than set to the new one, so no
							// password is kept on the device afterwards.
							SharePreferenceUtil
							.setSharedStringData(getApplicationContext(),
									"password", "");
							WinToast.toast(Utils.context, "成功");
							finish();
						}

						@Override
						public void onError(Throwable ex,
								boolean isOnCallback) {
							// On error only the loading indicator is closed and the screen stays
							// open for another try.
							onLoadComplete();
							super.onError(ex, isOnCallback);
						}
					});
		}
	}

}
