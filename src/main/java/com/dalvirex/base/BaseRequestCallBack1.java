/*
 * Quiet variant of the request callback that logs outside production and calls successEnd only
 * when the parsed BaseBean reports success. Errors, cancellations and unsuccessful responses show
 * nothing and leave any dialog or list untouched.
 */
package com.dalvirex.base;

import com.dalvirex.utils.LLog;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import org.xutils.common.Callback;

public abstract class BaseRequestCallBack1 implements Callback.CommonCallback<String> {
    @Override
    public void onSuccess(String result) {
        if (!Utils.isProduction)
            LLog.v("返回：" + result);

        try {
            BaseBean basebean = Tools.getInstance().getGson().fromJson(result, BaseBean.class);
            // Unsuccessful responses, including code 523, are dropped. Nothing in this class calls
            // chongzhi.
            if (basebean.isSuccess()) {
                successEnd(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void chongzhi(){
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    public abstract void successEnd(String results);
}
