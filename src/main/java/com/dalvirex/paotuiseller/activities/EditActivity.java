/*
 * Lets a merchant add or edit one tier of a spend-threshold promotion, either an amount cut (type
 * "0") or a gift. onCreate reads the title, count, type, editlist, editlist1 and list extras from
 * the intent, shows the matching input, pre-fills it when editing and picks the endpoint. The
 * click handler validates input, then posts every tier slot: tiers that are not being changed are
 * copied from manList.get(0), and the new or edited values go into one slot. On success it returns
 * RESULT_OK and closes.
 */
package com.dalvirex.paotuiseller.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.paotuiseller.bean.NewActivity;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 发布满减满赠
 */
public class EditActivity extends BaseActivity {
	@ViewInject(R.id.et_allmoney)
	private EditText et_manmoney;
	@ViewInject(R.id.et_jianmoney)
	private EditText et_jianMoney;
	@ViewInject(R.id.et_zeng)
	private EditText et_zeng;
	@ViewInject(R.id.tv_yuan)
	private TextView tv_yuan;
	@ViewInject(R.id.tv_zeng)
	private TextView tv_zeng;
	@ViewInject(R.id.tv_jian)
	private TextView tv_jian;
	@ViewInject(R.id.tv_okadd)
	private TextView tv_add;
	/**
	 * Replaced in onCreate by the intent's "list" extra; only element 0 is read, and it holds the
	 * currently stored values of all tiers.
	 */
	private List<NewActivity> manList=new ArrayList<NewActivity>();
	/**
	 * "0" selects the amount-cut mode; any other value selects the gift mode.
	 */
	private String type;
	/**
	 * Endpoint path that is appended to Utils.BaseUrl when the request is built.
	 */
	private String url;
	/**
	 * Threshold of the tier being edited, from "editlist"; together with amount, an empty value
	 * means a new tier is being added.
	 */
	private String limit;
	/**
	 * Cut amount or gift of the tier being edited, from "editlist1".
	 */
	private String amount;
	/**
	 * Number of tiers already configured; it decides which slots are copied and which slot
	 * receives the input.
	 */
	private int count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_activity);
		String title = getIntent().getStringExtra("title");
		// Integer.valueOf throws NumberFormatException if the "count" extra is missing or not
		// numeric, and type, editlist and editlist1 are compared with equals, so each of these
		// extras must be present.
		count = Integer.valueOf(getIntent().getStringExtra("count"));
		type = getIntent().getStringExtra("type");
		limit = getIntent().getStringExtra("editlist");
		amount = getIntent().getStringExtra("editlist1");
		setTitleWithBack(title);
		// Cut mode shows the cut-amount input and its labels and hides the gift input; the else
		// branch does the reverse.
		if(type.equals("0")){
			tv_jian.setVisibility(View.VISIBLE);
			tv_zeng.setVisibility(View.GONE);
			tv_yuan.setVisibility(View.VISIBLE);
			et_jianMoney.setVisibility(View.VISIBLE);
			et_zeng.setVisibility(View.GONE);
			url="api/shop/activity/saveManJianActivity";
			// Pre-fills only when both the threshold and the value are non-empty, that is, when an
			// existing tier is being edited.
			if(!limit.equals("")&&!amount.equals("")){
				et_manmoney.setText(limit);
				et_jianMoney.setText(amount);
			}
		}else{
			et_jianMoney.setVisibility(View.GONE);
			et_zeng.setVisibility(View.VISIBLE);
			tv_yuan.setVisibility(View.GONE);
			tv_jian.setVisibility(View.GONE);
			tv_zeng.setVisibility(View.VISIBLE);
			url="api/shop/activity/saveManZengActivity";
			if(!limit.equals("")&&!amount.equals("")){
				et_manmoney.setText(limit);
				et_zeng.setText(amount);
			}
		}
		// Unchecked cast: the "list" extra must be a serialized List of NewActivity whenever count
		// is 1 or more, because the slot copies below read element 0.
		manList=(List<NewActivity>) getIntent().getSerializableExtra("list");
		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String allMoney=et_manmoney.getText().toString().trim();
				String jianMoney="";
				String zeng="";
				// The visible field, set by type in onCreate, decides which value is checked. The
				// threshold is checked afterwards, so when both fields are empty the cut or gift
				// prompt appears first.
				if(et_jianMoney.getVisibility()==View.VISIBLE){
					jianMoney=et_jianMoney.getText().toString().trim();
					if(jianMoney==null||jianMoney.equals("")){
						WinToast.toast(Utils.context, "请输入减钱金额");
						return;
					}
				}else{
					zeng=et_zeng.getText().toString().trim();
					if(zeng.equals("")){
						WinToast.toast(Utils.context, "请输入赠送东西");
						return;
					}
				}
				if(allMoney==null||allMoney.equals("")){
					WinToast.toast(Utils.context, "请输入满足参加活动的金额");
					return;
				}
				RequestParams params = new RequestParams(Utils.BaseUrl+url);
				// mcontext comes from the base class; access_id is sent as read, without the empty
				// check that other requests use.
				params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext,
						"access_id"));
				if(type.equals("0")){//满减
					// Editing path: the tier is found by comparing the parsed limit with each
					// stored threshold. The matching slot gets the new values and the other slots
					// are sent unchanged. Example: count 3, limit "30", stored thresholds
					// 20/30/50, so slot 2 gets allMoney and jianMoney while slots 1 and 3 repeat
					// 20/50 and their cuts. If no stored threshold matches, no tier fields are
					// added.
					if(!limit.equals("")&&!amount.equals("")){
						if(count==3){
							if(manList.get(0).getLimitAmount1()==(Integer.valueOf(limit))){
								params.addBodyParameter("limitAmount1",allMoney);
								params.addBodyParameter("cutAmount1",jianMoney);
								params.addBodyParameter("limitAmount2",manList.get(0).getLimitAmount2()+"");
								params.addBodyParameter("cutAmount2",manList.get(0).getCutAmount2()+"");
								params.addBodyParameter("limitAmount3",manList.get(0).getLimitAmount3()+"");
								params.addBodyParameter("cutAmount3",manList.get(0).getCutAmount3()+"");
							}else if(manList.get(0).getLimitAmount2()==(Integer.valueOf(limit))){
								params.addBodyParameter("limitAmount1",manList.get(0).getLimitAmount1()+"");
								params.addBodyParameter("cutAmount1",manList.get(0).getCutAmount1()+"");
								params.addBodyParameter("limitAmount2",allMoney);
								params.addBodyParameter("cutAmount2",jianMoney);
								params.addBodyParameter("limitAmount3",manList.get(0).getLimitAmount3()+"");
								params.addBodyParameter("cutAmount3",manList.get(0).getCutAmount3()+"");
							}else if(manList.get(0).getLimitAmount3()==(Integer.valueOf(limit))){
								params.addBodyParameter("limitAmount1",manList.get(0).getLimitAmount1()+"");
								params.addBodyParameter("cutAmount1",manList.get(0).getCutAmount1()+"");
								params.addBodyParameter("limitAmount2",manList.get(0).getLimitAmount2()+"");
								params.addBodyParameter("cutAmount2",manList.get(0).getCutAmount2()+"");
								params.addBodyParameter("limitAmount3",allMoney);
								params.addBodyParameter("cutAmount3",jianMoney);
							}
						}else if(count==2){
							if(manList.get(0).getLimitAmount1()==(Integer.valueOf(limit))){
								params.addBodyParameter("limitAmount1",allMoney);
								params.addBodyParameter("cutAmount1",jianMoney);
								params.addBodyParameter("limitAmount2",manList.get(0).getLimitAmount2()+"");
								params.addBodyParameter("cutAmount2",manList.get(0).getCutAmount2()+"");
							}else if(manList.get(0).getLimitAmount2()==(Integer.valueOf(limit))){
								params.addBodyParameter("limitAmount1",manList.get(0).getLimitAmount1()+"");
								params.addBodyParameter("cutAmount1",manList.get(0).getCutAmount1()+"");
								params.addBodyParameter("limitAmount2",allMoney);
								params.addBodyParameter("cutAmount2",jianMoney);
							}
						}else if(count==1){
							params.addBodyParameter("limitAmount1",allMoney);
							params.addBodyParameter("cutAmount1",jianMoney);
						}
					}else{
						if(count==2){
							params.addBodyParameter("limitAmount1",manList.get(0).getLimitAmount1()+"");
							params.addBodyParameter("cutAmount1",manList.get(0).getCutAmount1()+"");
							params.addBodyParameter("limitAmount2",manList.get(0).getLimitAmount2()+"");
							params.addBodyParameter("cutAmount2",manList.get(0).getCutAmount2()+"");
							
							params.addBodyParameter("limitAmount3",allMoney);
							params.addBodyParameter("cutAmount3",jianMoney);
						}else if(count==1){
							params.addBodyParameter("limitAmount1",manList.get(0).getLimitAmount1()+"");
							params.addBodyParameter("cutAmount1",manList.get(0).getCutAmount1()+"");
							
							params.addBodyParameter("limitAmount2",allMoney);
							params.addBodyParameter("cutAmount2",jianMoney);
						}else{
							params.addBodyParameter("limitAmount1",allMoney);
							params.addBodyParameter("cutAmount1",jianMoney);
						}
					}
				}else{
					if(!limit.equals("")&&!amount.equals("")){
						if(count==3){
							// Same edit lookup as in cut mode: the threshold that equals the
							// parsed limit picks which of the three slots takes allMoney and zeng.
							if(manList.get(0).getLimitAmount1()==(Integer.valueOf(limit))){
								params.addBodyParameter("limitAmount1",allMoney);
								params.addBodyParameter("zeng1",zeng);
								params.addBodyParameter("limitAmount2",manList.get(0).getLimitAmount2()+"");
								params.addBodyParameter("zeng2",manList.get(0).getZeng2()+"");
								params.addBodyParameter("limitAmount3",manList.get(0).getLimitAmount3()+"");
								params.addBodyParameter("zeng3",manList.get(0).getZeng3()+"");
							}else if(manList.get(0).getLimitAmount2()==(Integer.valueOf(limit))){
								params.addBodyParameter("limitAmount1",manList.get(0).getLimitAmount1()+"");
								params.addBodyParameter("zeng1",manList.get(0).getZeng1()+"");
								params.addBodyParameter("limitAmount2",allMoney);
								params.addBodyParameter("zeng2",zeng);
								params.addBodyParameter("limitAmount3",manList.get(0).getLimitAmount3()+"");
								params.addBodyParameter("zeng3",manList.get(0).getZeng3()+"");
							}else if(manList.get(0).getLimitAmount3()==(Integer.valueOf(limit))){
								params.addBodyParameter("limitAmount1",manList.get(0).getLimitAmount1()+"");
								params.addBodyParameter("zeng1",manList.get(0).getZeng1()+"");
								params.addBodyParameter("limitAmount2",manList.get(0).getLimitAmount2()+"");
								params.addBodyParameter("zeng2",manList.get(0).getZeng2()+"");
								params.addBodyParameter("limitAmount3",allMoney);
								params.addBodyParameter("zeng3",zeng);
							}
						}else if(count==2){
							if(manList.get(0).getLimitAmount1()==(Integer.valueOf(limit))){
								params.addBodyParameter("limitAmount1",allMoney);
								params.addBodyParameter("zeng1",zeng);
								params.addBodyParameter("limitAmount2",manList.get(0).getLimitAmount2()+"");
								params.addBodyParameter("zeng2",manList.get(0).getZeng2()+"");
							}else if(manList.get(0).getLimitAmount2()==(Integer.valueOf(limit))){
								params.addBodyParameter("limitAmount1",manList.get(0).getLimitAmount1()+"");
								params.addBodyParameter("zeng1",manList.get(0).getZeng1()+"");
								params.addBodyParameter("limitAmount2",allMoney);
								params.addBodyParameter("zeng2",zeng);
							}
						}else if(count==1){
							params.addBodyParameter("limitAmount1",allMoney);
							params.addBodyParameter("zeng1",zeng);
						}
					}else{
						// Same append rule as in cut mode: the new gift tier goes into slot
						// count+1, or into slot 1 for any count other than 1 or 2.
						if(count==2){
							params.addBodyParameter("limitAmount1",manList.get(0).getLimitAmount1()+"");
							params.addBodyParameter("zeng1",manList.get(0).getZeng1()+"");
							params.addBodyParameter("limitAmount2",manList.get(0).getLimitAmount2()+"");
							params.addBodyParameter("zeng2",manList.get(0).getZeng2()+"");
							
							params.addBodyParameter("limitAmount3",allMoney);
							params.addBodyParameter("zeng3",zeng);
						}else if(count==1){
							params.addBodyParameter("limitAmount1",manList.get(0).getLimitAmount1()+"");
							params.addBodyParameter("zeng1",manList.get(0).getZeng1()+"");
							
							params.addBodyParameter("limitAmount2",allMoney);
							params.addBodyParameter("zeng2",zeng);
						}else{
							params.addBodyParameter("limitAmount1",allMoney);
							params.addBodyParameter("zeng1",zeng);
						}
					}
				}
				// Only success is overridden, so failures use BaseRequestCallBack's default
				// handling and the screen stays open.
				XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
					
					@Override
					public void successEnd(String result) {
						EditActivity.this.onLoadComplete();
						Intent intentresult = new Intent();
						// The caller receives RESULT_OK with an empty intent and no data, then
						// this screen is closed.
						setResult(RESULT_OK, intentresult);
						finish();
					}
				});
			}
		});
	}
}
