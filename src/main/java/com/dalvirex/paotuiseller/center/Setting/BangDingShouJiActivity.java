/*
 * Binds a new phone number to the shop account in two verified steps, tracked by step_now. Step 1
 * prefills the stored number and shows a captcha page in the WebView. Once an SMS code for that
 * number is sent and checked, the inputs are cleared and the screen moves to step 2. Step 2
 * repeats the code request and check for the new number, posts it to the bind endpoint and saves
 * it locally. The tel field is shared by all three requests, and TimeCount holds off the code
 * button for a minute after each send.
 */
package com.dalvirex.paotuiseller.center.Setting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.paotuiseller.bean.PhoneGetCodeBean;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.NetConstant;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BangDingShouJiActivity extends BaseActivity {
	@ViewInject(R.id.tv_reg_getcode)
	public TextView tv_reg_getcode;
	@ViewInject(R.id.tv_next_ok)
	public TextView tv_next_ok;
	@ViewInject(R.id.et_reg_tel)
	public EditText et_reg_tel;
	@ViewInject(R.id.et_reg_tucode)
	public EditText et_tucode;
	@ViewInject(R.id.webview)
	public WebView webView;
	@ViewInject(R.id.et_reg_code)
	public EditText et_reg_code;
	/**
	 * When true, the next onFinish labels the button 获取验证码 instead of 重新验证; it is set only when
	 * step 1 completes and reset by onFinish itself.
	 */
	private boolean isTimerShowNew = false;
	/**
	 * Captcha page under the shared base URL; it is rendered in the WebView so the user can read
	 * the graphic code typed into et_reg_tucode.
	 */
	private String url = Utils.BaseUrl + "kaptcha.jsp";
	/**
	 * Cooldown timer; it is null until the first successful code request and is replaced by a new
	 * instance after each later one.
	 */
	private TimeCount time;
	/**
	 * 1 while the current phone is verified and 2 once checkCode succeeded for it; nothing on this
	 * screen sets it back to 1.
	 */
	private int step_now = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bangdingshouji_activity);
		setTitleWithBack("绑定手机");
		// The number stored under "phone" is prefilled for step 1.
		et_reg_tel.setText(SharePreferenceUtil.getSharedStringData(mcontext,
				"phone"));
		// JavaScript is enabled for the captcha page, and links are loaded inside this WebView
		// instead of being handed to another app.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After each page load, that URL's cookies are copied into the static
				// NetConstant.JSESSIONID, overwriting any earlier value; getCookie returns null if
				// the page set none.
				CookieManager cookieManager = CookieManager.getInstance();
				String CookieStr = cookieManager.getCookie(url);
				NetConstant.JSESSIONID = CookieStr;// 把Cookie复制到静态变量里去
			}
		});
		webView.loadUrl(url);
	}

	/**
	 * Countdown on the code button: the button stays unclickable while it ticks, and when it ends
	 * it is re-enabled with a label chosen by isTimerShowNew.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (isTimerShowNew) {
				tv_reg_getcode.setText("获取验证码");
			} else {
				tv_reg_getcode.setText("重新验证");
			}
			isTimerShowNew = false;
			tv_reg_getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_reg_getcode.setClickable(false);
			// Integer division of the remaining time, e.g. 45300 ms left shows 45秒.
			tv_reg_getcode.setText((millisUntilFinished / 1000) + "秒");

		}
	}

	@Event(value = R.id.tv_reg_getcode, type = View.OnClickListener.class)
	private void ongetCodeClick(View view) {
		// The graphic code is read once and used by both steps.
		String tucode = this.et_tucode.getText().toString().trim();
		if (step_now == 1) {
			tel = et_reg_tel.getText().toString().trim();
			// Only the length is checked, so any trimmed input of exactly 11 characters passes.
			if (!"".equals(tel) && tel.length() == 11) {
				if (tucode.equals("")) {
					Toast.makeText(mcontext, "图形码不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					Map<String, Object> paramsMap = new HashMap<String, Object>();
					// Step 1 asks for a code of type "forget" for the current number.
					paramsMap.put("type", "forget");
					paramsMap.put("phone", tel);
					paramsMap.put("kaptcha", tucode);
					onLoading();
					BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+"/api/shop/getVerificationCode", BangDingShouJiActivity.this, paramsMap);
					XHttpUtils.getInstance().doHttpPost(params,
							new BaseRequestCallBack() {

								@Override
								public void successEnd(String result) {
									onLoadComplete();
									PhoneGetCodeBean bean = Tools
											.getInstance()
											.getGson()
											.fromJson(result,
													PhoneGetCodeBean.class);
									WinToast.toast(Utils.context, "发送成功");
									// Starts a 60000 ms cooldown that ticks every 1000 ms.
									time = new TimeCount(60000, 1000);
									time.start();
								}

								@Override
								public void onError(Throwable ex,
										boolean isOnCallback) {
									// Loading is closed on both paths before the base class
									// handles the error.
									onLoadComplete();
									super.onError(ex, isOnCallback);
								}
							});
				}
			} else {
				Toast.makeText(mcontext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
		} else if (step_now == 2) {
			// Step 2 checks only the 11-character number; the graphic code is sent as typed with
			// type "register".
			tel = et_reg_tel.getText().toString().trim();
			if (!"".equals(tel) && tel.length() == 11) {
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("type", "register");
				paramsMap.put("phone", tel);
				paramsMap.put("kaptcha", tucode);
				onLoading();
				BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+"/api/shop/getVerificationCode", BangDingShouJiActivity.this,
						paramsMap);
				XHttpUtils.getInstance().doHttpPost(params,
						new BaseRequestCallBack() {

							@Override
							public void successEnd(String result) {
								onLoadComplete();
								PhoneGetCodeBean bean = Tools.getInstance()
										.getGson()
										.fromJson(result,
												PhoneGetCodeBean.class);
								WinToast.toast(Utils.context, "发送成功");
								time = new TimeCount(60000, 1000);
								time.start();
							}

							@Override
							public void onError(Throwable ex,
									boolean isOnCallback) {
								onLoadComplete();
								super.onError(ex, isOnCallback);
							}
						});
			} else {
				Toast.makeText(mcontext, "请输入正确的手机号", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * Number last read by ongetCodeClick; checkCode and bindPhone send this value instead of
	 * re-reading the field, so editing the field after asking for a code does not change what is
	 * verified.
	 */
	private String tel;

	@Event(value = R.id.tv_next_ok, type = View.OnClickListener.class)
	private void onRegStepClick(View view) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The typed SMS code is sent with tel without a local empty check, leaving the decision to
		// the server.
		paramsMap.put("code", et_reg_code.getText().toString().trim());
		paramsMap.put("phone", tel);
		onLoading();
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+"api/shop/checkCode", BangDingShouJiActivity.this, paramsMap);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				onLoadComplete();
				// On step 1 success the countdown is stopped and onFinish is called by hand,
				// because CountDownTimer.cancel() does not run onFinish; with isTimerShowNew true,
				// the button reads 获取验证码 and is clickable again for the new number.
				if (step_now == 1) {
					if (time != null) {
						isTimerShowNew = true;
						time.cancel();
						time.onFinish();
					}
					tv_next_ok.setText("确 定");
					et_reg_tel.setText("");
					et_reg_code.setText("");
					// Inputs are cleared so the new number and its code are entered from scratch.
					step_now = 2;
				} else {
					// Step 2 success goes on to bind the verified new number.
					changePhoneClick();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				onLoadComplete();
				super.onError(ex, isOnCallback);
			}
		});

	}

	private void changePhoneClick() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Binds tel to the account identified by the stored access_id.
		paramsMap.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("phone", tel);
		onLoading();
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+"api/shop/bindPhone", BangDingShouJiActivity.this, paramsMap);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				onLoadComplete();
				// The new number replaces the stored "phone", which SettingActivity masks and
				// shows when it resumes.
				SharePreferenceUtil.setSharedStringData(
						getApplicationContext(), "phone", tel);
				WinToast.toast(Utils.context, "成功");
				finish();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				onLoadComplete();
				super.onError(ex, isOnCallback);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown stops with the screen.
		if (time != null) {
			time.cancel();
		}
	}
}
