/*
 * Edits the shop description. onCreate pre-fills et_1 from the "jianjie" extra. The submit handler
 * posts the trimmed text to updateShopInfo with infoType "shopDesc" and closes the screen once the
 * post succeeds.
 */
package com.dalvirex.paotuiseller.center;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class JianJieActivity extends BaseActivity {
    @ViewInject(R.id.et_1)
    public EditText et_1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jianjie_activity);
        setTitleWithBack("门店管理");
        String jiajieStr=getIntent().getStringExtra("jianjie");
        // A null extra or the literal text "null" leaves the field blank, so the hint shows.
        if(jiajieStr!=null&&!"null".equals(jiajieStr)){
            et_1.setText(jiajieStr);
        }
    }

    @Event(value = R.id.tv_commit,type= View.OnClickListener.class)
    private void onSubmitClick(View view){
        InputMethodManager imm = ( InputMethodManager ) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_1.getWindowToken(),0);
        // Trimming makes input of only spaces count as empty, which triggers the prompt instead of
        // a request.
        String et1Str=et_1.getText().toString().trim();
        if(et1Str.equals("")){
            WinToast.toast(Utils.context,"请输入简介");
        }else{
            RequestParams params = new RequestParams(Utils.BaseUrl +"api/shop/updateShopInfo");
            params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext,"access_id"));
            params.addBodyParameter("infoType","shopDesc");
            params.addBodyParameter("shopDesc",et1Str);
            // Only success is handled here, so on any other outcome the screen stays open with the
            // text kept.
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    WinToast.toast(Utils.context,"更新成功");
                    JianJieActivity.this.finish();
                }
            });
        }
    }
}
