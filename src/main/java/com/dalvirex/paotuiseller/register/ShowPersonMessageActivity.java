/*
 * Shows a merchant's registration details read-only, taken from the ShopInfo object passed in the
 * launching intent under "shopinfo". onCreate copies each ShopInfo field into the matching view,
 * maps coded values such as licence and shop type to display text, and turns off editing on the
 * text fields. The tel, password and shopType fields are written to and read back from the
 * saved-state Bundle under matching keys.
 */
package com.dalvirex.paotuiseller.register;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.paotuiseller.bean.Sheng;
import com.dalvirex.paotuiseller.bean.ShopInfo;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShowPersonMessageActivity extends BaseActivity {
	@ViewInject(R.id.lt_step2)
	public LinearLayout lt_step2;
	@ViewInject(R.id.lt_getpwd1)
	public LinearLayout lt_getpwd1;
	@ViewInject(R.id.lt_getpwd2)
	public LinearLayout lt_getpwd2;
	@ViewInject(value = R.id.reg_tv)
	public TextView reg_tv;
	@ViewInject(value = R.id.et_reg_tel)
	public EditText et_reg_tel;
	@ViewInject(value = R.id.et_reg_code)
	public EditText et_reg_code;
	@ViewInject(value = R.id.et_reg_psd)
	public EditText et_reg_psd;
	@ViewInject(value = R.id.et_reg_psd2)
	public EditText et_reg_psd2;
	@ViewInject(value = R.id.et_shname)
	public EditText et_shname;//商户名称
	@ViewInject(value = R.id.et_xxdzhi)
	public TextView et_xxdzhi;
	@ViewInject(value = R.id.tv_jyfwei)
	public TextView tv_jyfwei;
	@ViewInject(value = R.id.tv_shlxing)
	public TextView tv_shlxing;
	@ViewInject(value = R.id.tv_yyzzhao)
	public TextView tv_yyzzhao;
	@ViewInject(value = R.id.et_frmcheng)
	public EditText et_frmcheng;
	@ViewInject(value = R.id.et_lxfshi)
	public EditText et_lxfshi;
	@ViewInject(value = R.id.et_xx)
	public EditText et_xx;
	@ViewInject(value = R.id.iv_photo)
	public ImageView iv_photo;
	@ViewInject(value=R.id.login)
	public TextView login;

	private int regType = 0;
	private String mcode = "";
	private List<Sheng> shengList = new ArrayList<>();
	private String tel;
	private String password;
	private String shopType;
	private String jingyingfanweiType;

	// 1、保存
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onRestoreInstanceState; the three values are
		// saved and restored as one group.
		outState.putString("tel", tel);
		outState.putString("password", password);
		outState.putString("shopType", shopType);
		super.onSaveInstanceState(outState);
	}

	// 2、恢复

	@Override
	protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		// Only "tel" is checked as the marker. Bundle.putString stores the key even when tel is
		// null, so after any save this branch runs and all three fields are restored.
		if (savedInstanceState != null && savedInstanceState.containsKey("tel")) {
			tel = savedInstanceState.getString("tel");
			password = savedInstanceState.getString("password");
			shopType = savedInstanceState.getString("shopType");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.show_activity);
		super.onCreate(savedInstanceState);
		// The step-2 section holds the merchant details. The login control is hidden because the
		// screen only displays data.
		lt_step2.setVisibility(View.VISIBLE);
		setTitleWithBack("商户信息");
		login.setVisibility(View.GONE);
		// The "shopinfo" extra is required: getSerializableExtra returns null without it, and the
		// next line then throws a NullPointerException.
		ShopInfo shopInfo = (ShopInfo) getIntent().getSerializableExtra("shopinfo");
		et_shname.setText(shopInfo.getShopName());
		// Clearing both focus flags lets the EditText show its text while blocking focus and the
		// keyboard, so it cannot be edited.
		et_shname.setFocusable(false);
		et_shname.setFocusableInTouchMode(false);
		tv_jyfwei.setText(shopInfo.getIndustryNames());
		// The comparison is exact. Any value other than "有" shows "no licence". A null licence
		// throws here.
		if (shopInfo.getLicence().equals("有")) {
			tv_yyzzhao.setText("有营业执照");
		} else {
			tv_yyzzhao.setText("无营业执照");
		}
		// Only "1" maps to an individual merchant; every other value, including empty, shows an
		// enterprise merchant.
		if (shopInfo.getShopType().equals("1")) {
			tv_shlxing.setText("个体商户");
		} else {
			tv_shlxing.setText("企业商户");
		}
		et_frmcheng.setText(shopInfo.getLegalPerson());
		et_frmcheng.setFocusable(false);
		et_frmcheng.setFocusableInTouchMode(false);
		et_lxfshi.setText(shopInfo.getTelephone());
		et_lxfshi.setFocusable(false);
		et_lxfshi.setFocusableInTouchMode(false);
		et_xx.setText(shopInfo.getAddress());
		et_xx.setFocusable(false);
		et_xx.setFocusableInTouchMode(false);
		// iv_photo
		x.image().bind(iv_photo, Utils.BaseImgUrl + shopInfo.getPic(), imageOptions);
		// The image path from ShopInfo is appended to Utils.BaseImgUrl. The address view is a
		// TextView, so disabling clicks is what keeps it inert.
		et_xxdzhi.setClickable(false);

	}
}
