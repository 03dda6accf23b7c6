/*
 * Lets the shop write a reply and post it to one of two endpoints chosen by the optional
 * "replyType" extra. With "replyType" set to "2", the text goes to the order-remind reply endpoint
 * with the "ordersn" extra. Without that extra, replyType stays empty and the text goes to the
 * comment reply endpoint with "commentUid", which is how PingJiaListActivity opens it. On success,
 * it shows a toast and finishes, and the caller's onResume then reloads.
 */
package com.dalvirex.paotuiseller.order;

import android.os.Bundle;
import android.view.View;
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

public class PingJiaReplyActivity extends BaseActivity{

    
    @ViewInject(R.id.et_pjia)
    public EditText et_pjia;
    
    /**
     * Only "2" selects the order-remind branch; any other value, including the empty default,
     * posts a comment reply.
     */
    private String replyType = "";
    private String ordersn = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingjia_activity);
        setTitleWithBack("回复");
        commentUid=getIntent().getStringExtra("commentUid");
        
        if(getIntent().hasExtra("replyType")){
            replyType = getIntent().getStringExtra("replyType");
            ordersn = getIntent().getStringExtra("ordersn");
        }
    }
    
    private String commentUid;
    
    @Event(type = View.OnClickListener.class, value = {  R.id.btn_submit })
    private void onSubmitClick(View view) {
        // Input is trimmed first, so text made only of spaces counts as empty: a toast is shown
        // and no request is sent.
        if(!Utils.isStrCanUse(et_pjia.getText().toString().trim())){
            WinToast.toast(mcontext, "请输入内容");
            return ;
        }
        RequestParams params;
        // The two branches send the same trimmed text under different names, "content" with
        // orderSn or "reply" with commentUid.
        if(replyType.equals("2")){
            params = new RequestParams(Utils.BaseUrl + "api/shop/order/replyOrderRemind");
            params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            params.addBodyParameter("content", et_pjia.getText().toString().trim());
            params.addBodyParameter("orderSn", ordersn);
            
        }else{
            params = new RequestParams(Utils.BaseUrl + "api/shop/comment/replyComment");
            params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            params.addBodyParameter("reply", et_pjia.getText().toString().trim());
            params.addBodyParameter("commentUid", commentUid);
        }
        
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                WinToast.toast(mcontext, "成功");
                finish();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
            
        });
    }
    
    
}
