/*
 * Base xUtils string-request callback that parses each response as a BaseBean and routes it. Error
 * code 523 goes to the overridable chongzhi hook, a success flag goes to the subclass's
 * successEnd, and anything else is shown as a toast of the server message. Success, error, cancel
 * and finish all close the loading dialog and end the pull-to-refresh of whichever BaseActivity
 * Utils.context holds at that moment.
 */
package com.dalvirex.base;

import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.LLog;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

/**
 * @ClassName: BaseRequestCallBack
 */

public abstract class BaseRequestCallBack implements Callback.CommonCallback<String> {
    @Override
    public void onSuccess(String result) {
        if (!Utils.isProduction)
            LLog.v("返回：" + result);
        // The dialog closes before parsing, so it goes away even when parsing throws.
        if (Utils.context instanceof BaseActivity) {
            ((BaseActivity) Utils.context).onLoadComplete();
        }
        // Parse failures and exceptions thrown from successEnd are caught and only printed, so the
        // user sees no toast for them.
        try {
            BaseBean basebean = Tools.getInstance().getGson().fromJson(result, BaseBean.class);
            // Code 523 is checked first, so such a response never reaches successEnd, even if it
            // is also flagged as a success.
            if (basebean.getError_code()==523) {
                chongzhi();
            }
            else if (basebean.isSuccess()) {
                successEnd(result);
            } else {
                WinToast.toast(Utils.context, basebean.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block ends the refresh whether parsing succeeded or not.
            if (Utils.context instanceof BaseActivity&&((BaseActivity) Utils.context).listView != null) {
                ((BaseActivity) Utils.context).listView.onRefreshComplete();
            }
        }
    }

    /**
     * Empty by default. Subclasses override it to react to code 523.
     */
    public void chongzhi(){
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // HTTP errors always toast with the status code, for example "网络错误：500". Other errors are
        // toasted and logged only outside production.
        if (ex instanceof HttpException) { // 网络错误
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            WinToast.toast(Utils.context, "网络错误：" + responseCode);
            if (!Utils.isProduction)
                LLog.v(httpEx.getMessage() + ":" + httpEx.getResult());

        } else { // 其他错误
            if (!Utils.isProduction) {
                LLog.v("网络其他错误:" + ex.getMessage());
                WinToast.toast(Utils.context, "网络错误：" + ex.getMessage());
            }
        }
        if (Utils.context instanceof BaseActivity&&((BaseActivity) Utils.context).listView != null) {
            ((BaseActivity) Utils.context).listView.onRefreshComplete();
        }
        if (Utils.context instanceof BaseActivity) {
            ((BaseActivity) Utils.context).onLoadComplete();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        if (Utils.context instanceof BaseActivity&&((BaseActivity) Utils.context).listView != null) {
            ((BaseActivity) Utils.context).listView.onRefreshComplete();
        }
        if (Utils.context instanceof BaseActivity) {
            ((BaseActivity) Utils.context).onLoadComplete();
        }
    }

    @Override
    public void onFinished() {
        // xUtils calls onFinished after success, error or cancel, so this repeats the cleanup as a
        // final pass.
        if (Utils.context instanceof BaseActivity&&((BaseActivity) Utils.context).listView != null) {
            ((BaseActivity) Utils.context).listView.onRefreshComplete();
        }
        if (Utils.context instanceof BaseActivity) {
            ((BaseActivity) Utils.context).onLoadComplete();
        }
    }

    public abstract void successEnd(String results);
}
