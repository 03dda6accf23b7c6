/*
 * Shop management screen that displays and edits business hours, minimum order price, delivery
 * distance, delivery fee and an open/closed switch. It takes all of these from the serialized
 * ShopInfoBean passed as "intentdata". Each edit icon opens CommonInputActivity with a type equal
 * to its request code. onActivityResult writes the returned text both into a label and into
 * intentdata, then calls updateInfo. The switch flips isAddWaimai, stores "1" or "0" in intentdata
 * and also calls updateInfo. Because updateInfo rebuilds every field from intentdata alone, each
 * change must be stored there before the post is sent.
 */
package com.dalvirex.paotuiseller.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.paotuiseller.activities.ActivitiesListActivity;
import com.dalvirex.paotuiseller.bean.ShopinfoResultBean;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MdgliActivity extends BaseActivity {
    @ViewInject(R.id.tv_time)
    public TextView tv_time;
    @ViewInject(R.id.tv_sprice)
    public TextView tv_sprice;
    @ViewInject(R.id.tv_psjli)
    public TextView tv_psjli;
    @ViewInject(R.id.tv_psprice)
    public TextView tv_psprice;
    @ViewInject(R.id.tv_yhhdong)
    public TextView tv_yhhdong;
    @ViewInject(R.id.iv_kaiguan)
    public ImageView iv_kaiguan;
    @ViewInject(R.id.lt_psong)
    public LinearLayout lt_psong;

    /**
     * Must be present in the launching intent: initview and updateInfo read it without a null
     * check.
     */
    private ShopinfoResultBean.ShopInfoBean intentdata;
    /**
     * Holds the last combined "start-end" text returned for request code 1.
     */
    private String timeStr="";
    /**
     * Mirrors the open flag. It is true only when the bean's open value equals "1".
     */
    private boolean isAddWaimai=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdgli_activity);
        setTitleWithBack("门店管理");
        intentdata = (ShopinfoResultBean.ShopInfoBean)getIntent().getSerializableExtra("intentdata");
        initview();
    }
    private void initview(){
        // Display depends only on the end time being set; the start time is shown as stored, for
        // example "8:00-12:00".
        if(intentdata.getShopInfo().getOfficeEndTime()!=null&&!"null".equals(intentdata.getShopInfo().getOfficeEndTime())){
            tv_time.setText(intentdata.getShopInfo().getOfficeStartTime()+"-"+intentdata.getShopInfo().getOfficeEndTime());
        }
        if(intentdata.getShopInfo().getStartPrice()!=null&&!"null".equals(intentdata.getShopInfo().getStartPrice()))
            tv_sprice.setText(intentdata.getShopInfo().getStartPrice()+"元");
        if(intentdata.getShopInfo().getLongestDistance()!=null&&!"null".equals(intentdata.getShopInfo().getLongestDistance()))
            tv_psjli.setText(intentdata.getShopInfo().getLongestDistance()+"KM");
        if(intentdata.getShopInfo().getDeliveryFee()!=null&&!"null".equals(intentdata.getShopInfo().getDeliveryFee()))
            tv_psprice.setText(intentdata.getShopInfo().getDeliveryFee()+"元");
        // Any value other than "1", including null, shows the off image kaiguan1 and leaves
        // isAddWaimai false.
        if(intentdata.getShopInfo().getOpen()!=null&&intentdata.getShopInfo().getOpen().equals("1")){
            isAddWaimai=true;
            iv_kaiguan.setImageResource(R.drawable.kaiguan2);
        }else{
            iv_kaiguan.setImageResource(R.drawable.kaiguan1);
        }
        // When the bean's delivery-by-platform value is "1", the lt_psong section is hidden.
        if(intentdata.getShopInfo().getDeliveryByPlatform()!=null&&intentdata.getShopInfo().getDeliveryByPlatform().equals("1")){
            lt_psong.setVisibility(View.GONE);
        }
    }
    @Event(value = {R.id.iv_time,R.id.iv_sprice,R.id.iv_psjli,R.id.iv_psprice,R.id.iv_kaiguan},type= View.OnClickListener.class)
    private void onImgClick(View view){
        Intent intent_input=new Intent(mcontext,CommonInputActivity.class);
        switch (view.getId()) {
            case R.id.iv_time:
                // The request code equals the type, so onActivityResult knows which value came
                // back. Type 4, the phone number, is not started from here, since that screen
                // saves it itself.
                intent_input.putExtra("type",1);
                startActivityForResult(intent_input,1);
                break;
            case R.id.iv_sprice:
                intent_input.putExtra("type",2);
                startActivityForResult(intent_input,2);
                break;
            case R.id.iv_psjli:
                intent_input.putExtra("type",3);
                startActivityForResult(intent_input,3);
                break;
            case R.id.iv_psprice:
                intent_input.putExtra("type",5);
                startActivityForResult(intent_input,5);
                break;
            case R.id.iv_kaiguan:
                // The flag is flipped first, and the image and the "1"/"0" string follow from the
                // new value.
                isAddWaimai=!isAddWaimai;
                String openStr;
                if(isAddWaimai){
                    iv_kaiguan.setImageResource(R.drawable.kaiguan2);
                    openStr="1";
                }else{
                    iv_kaiguan.setImageResource(R.drawable.kaiguan1);
                    openStr="0";
                }
                // Storing the new value in intentdata is what makes updateInfo send it, because
                // updateInfo reads only the bean.
                intentdata.getShopInfo().setOpen(openStr);
                updateInfo();
                break;

            default:
                break;
        }
    }

    @Event(value = R.id.lt_6,type= View.OnClickListener.class)
    private void on6Click(View view){
        Intent intent=new Intent(this, ActivitiesListActivity.class);
        startActivity(intent);
    }

    // Sends all shop settings at once; missing values are sent as "0"
    private void updateInfo(){
        RequestParams params = new RequestParams(Utils.BaseUrl +"api/shop/updateShopInfo");
        params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext,"access_id"));
        // Under infoType "office" the hours, price, distance, open flag and fee are all sent
        // together, so one edit resends every other stored value.
        params.addBodyParameter("infoType","office");
        if(intentdata.getShopInfo().getOfficeEndTime()!=null&&!"null".equals(intentdata.getShopInfo().getOfficeEndTime())){
            params.addBodyParameter("officeStartTime",intentdata.getShopInfo().getOfficeStartTime());
            params.addBodyParameter("officeEndTime",intentdata.getShopInfo().getOfficeEndTime());
        }else{
            params.addBodyParameter("officeStartTime","0");
            params.addBodyParameter("officeEndTime","0");
        }
        if(intentdata.getShopInfo().getStartPrice()!=null&&!"null".equals(intentdata.getShopInfo().getStartPrice())){
            params.addBodyParameter("startPrice",intentdata.getShopInfo().getStartPrice());
        }else{
            params.addBodyParameter("startPrice","0");
        }
        if(intentdata.getShopInfo().getLongestDistance()!=null&&!"null".equals(intentdata.getShopInfo().getLongestDistance())){
            params.addBodyParameter("longestDistance",intentdata.getShopInfo().getLongestDistance());
        }else{
            params.addBodyParameter("longestDistance","0");
        }

        // Any open value other than "1", including null, is sent as "0".
        if(intentdata.getShopInfo().getOpen()!=null&&intentdata.getShopInfo().getOpen().equals("1")){
            params.addBodyParameter("open","1");
        }else{
            params.addBodyParameter("open","0");
        }

        if(intentdata.getShopInfo().getDeliveryFee()!=null&&!"null".equals(intentdata.getShopInfo().getDeliveryFee())){
            params.addBodyParameter("deliveryFee",intentdata.getShopInfo().getDeliveryFee());
        }else{
            params.addBodyParameter("deliveryFee","0");
        }

        // On success only a toast appears and the screen stays open; intentdata already holds the
        // new values.
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                WinToast.toast(Utils.context,"成功");
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit, for example leaving with the back key, does not return RESULT_OK, so
        // no label, bean value or request changes.
        if(resultCode==RESULT_OK){
            if(requestCode==1){
                // Inputs "8:00" and "12:00" give "8:00-12:00". The " - " join means the text
                // always contains at least the dash.
                timeStr=data.getExtras().getString("startStr")+"-"+data.getExtras().getString("endStr");
                if(timeStr==null||"".equals(timeStr)){
                    timeStr="";
                    return;
                }
                tv_time.setText(timeStr);
                intentdata.getShopInfo().setOfficeStartTime(data.getExtras().getString("startStr").trim());
                intentdata.getShopInfo().setOfficeEndTime(data.getExtras().getString("endStr").trim());
            }else if(requestCode==2){
                // The returned "20" shows as "20元" and is stored trimmed for the next post.
                tv_sprice.setText(data.getExtras().getString("et1Str")+"元");
                intentdata.getShopInfo().setStartPrice(data.getExtras().getString("et1Str").trim());
            }else if(requestCode==3){
                tv_psjli.setText(data.getExtras().getString("et1Str")+"KM");
                intentdata.getShopInfo().setLongestDistance(data.getExtras().getString("et1Str").trim());
            }else if(requestCode==5){
                tv_psprice.setText(data.getExtras().getString("et1Str")+"元");
                intentdata.getShopInfo().setDeliveryFee(data.getExtras().getString("et1Str").trim());
            }
            // Runs for every RESULT_OK after the matching field has been copied into intentdata,
            // so the post carries the new value.
            updateInfo();
        }
    }
}
