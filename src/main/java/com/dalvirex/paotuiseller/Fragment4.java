/*
 * Shows the shop's own profile tab. onViewCreated calls getShopInfo, which posts the stored
 * access_id, fills the name, address, hours and image views, and keeps the parsed response for
 * later clicks. From that response it also builds a ShopInfo for the profile screen, keeps the
 * balance string, and writes the platform-delivery flag to shared preferences. Several click
 * handlers show an error toast while shopinfobean is still null; otherwise they open another
 * screen with data from it. Tapping the shop image asks for camera permission on Android 6.0 and
 * later before selectImage, and loadPhoto displays the chosen file and uploads it.
 */
package com.dalvirex.paotuiseller;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.UpphotoBaseFragment;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.bean.ShopInfo;
import com.dalvirex.paotuiseller.bean.ShopinfoResultBean;
import com.dalvirex.paotuiseller.center.CommonInputActivity;
import com.dalvirex.paotuiseller.center.JianJieActivity;
import com.dalvirex.paotuiseller.center.MdgliActivity;
import com.dalvirex.paotuiseller.center.MyMoneyActivity;
import com.dalvirex.paotuiseller.center.Setting.SettingActivity;
import com.dalvirex.paotuiseller.register.ShowPersonMessageActivity;
import com.dalvirex.ui.CircleImageView;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment4)
public class Fragment4 extends UpphotoBaseFragment {

    @ViewInject(R.id.tv_dress)
    private TextView tv_dress;
    @ViewInject(R.id.tv_shoptime)
    private TextView tv_shoptime;

    @ViewInject(R.id.tv_shopname)
	private TextView tv_shopname;

    @ViewInject(R.id.iv_shop)
    private CircleImageView iv_shop;
    @ViewInject(R.id.linear_top)
    private LinearLayout linear_top;

	private View view;
    /**
     * Parsed getShopInfo response; it is null until a load succeeds, which is what several click
     * handlers test before using it.
     */
    ShopinfoResultBean shopinfobean = null;
	/**
	 * Balance string from the last load, passed as is to MyMoneyActivity; it is null before any
	 * load.
	 */
	private String money;

	/**
	 * Profile data sent to ShowPersonMessageActivity; it is built fresh on every successful load
	 * and is null before one.
	 */
	ShopInfo shopInfo;


    @Override
    public void loadPhoto() {
        // Shows the local file at once, then posts it as a multipart body with infoType shopImage;
        // only success is reported, with the toast 上传成功 (upload succeeded).
        x.image().bind(iv_shop, getMphotofilePath(), imageOptions);
        RequestParams params = new RequestParams(Utils.BaseUrl + "api/shop/updateShopInfo");
        params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        params.addBodyParameter("infoType", "shopImage");
        params.addBodyParameter("uploadFile", scal());

        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                WinToast.toast(Utils.context, "上传成功");
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        getShopInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getShopInfo() {

        String access_id = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");

        // Without a stored access_id (null, empty, or the literal text "null"), no request is sent
        // and no loading indicator is shown.
        if (null == access_id || "".equals(access_id) || "null".equals(access_id)) {
            return;
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", access_id);

        BaseRequestParams params = new BaseRequestParams(
                Utils.BaseUrl + "api/shop/getShopInfo", mcontext,
                paramsMap);
        if (mcontext != null) {
            ((MainActivity) mcontext).onLoading();
        }
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
            	Log.e("shopinfo",result);
                if (mcontext != null) {
                    ((MainActivity) mcontext).onLoadComplete();
                }
                shopinfobean = Tools.getInstance().getGson().fromJson(result, ShopinfoResultBean.class);
                tv_dress.setText(shopinfobean.getResult().getShopInfo().getAddress());
                tv_shopname.setText(shopinfobean.getResult().getShopInfo().getShopName());
                
                String province=shopinfobean.getResult().getShopInfo().getProvinceName();
        		String city= shopinfobean.getResult().getShopInfo().getCityName();
        		String qu=shopinfobean.getResult().getShopInfo().getCountyName();
        		
        		// Missing region parts become empty strings, so the join below gives "" + "CityA"
        		// + "" = "CityA" instead of "nullCityAnull".
        		if(province==null)
        		{
        			province="";
        		}
        		if(city==null)
        		{
        			city="";
        		}
        		if(qu==null)
        		{
        			qu="";
        		}
                // The shop image field is appended to Utils.BaseImgUrl to form the address that is
                // loaded into iv_shop.
                x.image().bind(iv_shop, Utils.BaseImgUrl + shopinfobean.getResult().getShopInfo().getShopImage(), imageOptions);
                
                String pro=province+city+qu;
                
                shopInfo=new ShopInfo();
                // The name is read back from the text view that was just set, so it matches what
                // the tab shows.
                shopInfo.setShopName(tv_shopname.getText().toString());
                shopInfo.setShopType(shopinfobean.getResult().getShopInfo().getShopType());
                shopInfo.setLegalPerson(shopinfobean.getResult().getShopInfo().getLegalPerson());
                shopInfo.setLicence(shopinfobean.getResult().getShopInfo().getLicence());
                shopInfo.setTelephone(shopinfobean.getResult().getShopInfo().getTelephone());
                shopInfo.setPic(shopinfobean.getResult().getShopInfo().getShopImage());
                shopInfo.setIndustryNames(shopinfobean.getResult().getShopInfo().getIndustryNames());
                shopInfo.setAddress(shopinfobean.getResult().getShopInfo().getAddress());
                // Province, city and county are joined with no separator; for example, A, B and C
                // give "ABC".
                shopInfo.setBigAddress(pro);
                
                money = shopinfobean.getResult().getShopInfo().getMoney();
                // Hours appear only when the end time is neither null nor the text "null"; for
                // example, start 08:00 and end 20:00 show 营业时间：08:00-20:00 (business hours).
                // Otherwise tv_shoptime is left unchanged.
                if (shopinfobean.getResult().getShopInfo().getOfficeEndTime() != null
                        && !"null".equals(shopinfobean.getResult().getShopInfo().getOfficeEndTime())) {
                    tv_shoptime.setText("营业时间：" + shopinfobean.getResult().getShopInfo().getOfficeStartTime() + "-" + shopinfobean.getResult().getShopInfo().getOfficeEndTime());
                }

                // Only the value "1" stores true under isdeliveryByPlatform; any other value
                // stores false, so the flag is rewritten on every successful load.
                if (shopinfobean.getResult().getShopInfo().getDeliveryByPlatform().equals("1")) {
                    //平台配送
                    SharePreferenceUtil.setSharedBooleanData(mcontext, "isdeliveryByPlatform", true);
                } else {
                    SharePreferenceUtil.setSharedBooleanData(mcontext, "isdeliveryByPlatform", false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mcontext != null) {
                    ((MainActivity) mcontext).onLoadComplete();
                }
                super.onError(ex, isOnCallback);
            }
        });

    }

    /**
     * Request code for the camera permission request, matched again in onRequestPermissionsResult.
     */
    public static final int TO_CAMERA = 1;
    @Event(value = R.id.linear_top, type = View.OnClickListener.class)
    private void personMessage(View view){
    	
    	Intent intent=new Intent(mcontext,ShowPersonMessageActivity.class);
    	// Sends shopInfo, which stays null until a load has succeeded.
    	intent.putExtra("shopinfo", shopInfo);
    	startActivity(intent);
    }
    
    @Event(value = R.id.iv_shop, type = View.OnClickListener.class)
    private void onShopImgClick(View view) {
        // From Android 6.0, camera access needs a runtime grant; earlier versions go straight to
        // selectImage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, TO_CAMERA);
        } else {
            selectImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case TO_CAMERA:
                // Continues only if the first result is granted; a denial simply returns with no
                // message, and other request codes go to the superclass.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImage();
                } else {
                    return;
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);break;

        }
    }

    @Event(value = R.id.linear_mendiangli, type = View.OnClickListener.class)
    private void onMendiangliClick(View view) {
        // Blocks clicks until getShopInfo has succeeded, showing 获取门店信息错误 (failed to get shop
        // info).
        if (shopinfobean==null){
            WinToast.toast(Utils.context,"获取门店信息错误");
            return;
        }
        Intent intent = new Intent(mcontext, MdgliActivity.class);
        // Passes the whole result object, not just its shop info, under intentdata.
        intent.putExtra("intentdata", shopinfobean.getResult());
        startActivity(intent);
    }

    @Event(value = R.id.linear_mdjianjie, type = View.OnClickListener.class)
    private void onMendianjianjieClick(View view) {
        if (shopinfobean==null){
            WinToast.toast(Utils.context,"获取门店信息错误");
            return;
        }
        Intent intent = new Intent(mcontext, JianJieActivity.class);
        // Passes only the shop description, under the key jianjie.
        intent.putExtra("jianjie", shopinfobean.getResult().getShopInfo().getShopDesc());
        startActivity(intent);
    }

    //联系电话
    @Event(value = R.id.linear_dhua, type = View.OnClickListener.class)
    private void onDhuaClick(View view) {
        if (shopinfobean==null){
            WinToast.toast(Utils.context,"获取门店信息错误");
            return;
        }
        Intent intent_input = new Intent(mcontext, CommonInputActivity.class);
        // Input screen type 4, seeded with the current phone number; it is started without asking
        // for a result.
        intent_input.putExtra("type", 4);
        intent_input.putExtra("telephone", shopinfobean.getResult().getShopInfo().getTelephone());
        startActivity(intent_input);
    }

    //账户余额
    @Event(value = R.id.linear_yue, type = View.OnClickListener.class)
    private void onYueClick(View view) {
        Intent intent = new Intent(myActivity, MyMoneyActivity.class);
        // Passes the balance kept by the last successful load.
        intent.putExtra("money", this.money);
        startActivity(intent);
    }

    //设置
    @Event(value = R.id.linear_setting, type = View.OnClickListener.class)
    private void onSettingClick(View view) {
        Intent intent = new Intent(myActivity, SettingActivity.class);
        startActivity(intent);
    }


}
