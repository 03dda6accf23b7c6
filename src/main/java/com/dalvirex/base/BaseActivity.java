/*
 * Shared base for the app's screens. onCreate hides the soft keyboard and records the screen in
 * Utils.context, which onResume refreshes so request callbacks reach the screen most recently
 * resumed. The setContentView override injects annotated views, reads user_type and access_id from
 * shared preferences, picks up an optional listView and builds two image-loading option sets.
 * Fields set there stay empty or null until a subclass calls setContentView(int).
 */
package com.dalvirex.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BaseActivity extends Activity {
    public ImageOptions imageOptions;
    public ImageOptions imageOptionsinside;
    public LayoutInflater mInflater;
    public String user_type = "";
    public String access_id = "";
    public View nodataView;
    public PullToRefreshListView listView;
    private AlertDialog progressDialog;
    protected Activity mcontext = null;
    private PopupWindow popWindow;
    private ImageView iv_common_main;
    private BaseApplication baseApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // BaseRequestCallBack reads Utils.context to close the loading dialog and end a
        // pull-to-refresh, so it has to point at the screen on view.
        Utils.context = this;
        mcontext = this;
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after super.setContentView because the views it binds exist only once the
        // layout is inflated.
        x.view().inject(this);
        mInflater = LayoutInflater.from(this);
        // Both values are re-read on every setContentView call, so they reflect the stored
        // preferences at that moment.
        user_type=SharePreferenceUtil.getSharedStringData(this, "user_type");
        access_id=SharePreferenceUtil.getSharedStringData(this, "access_id");

        // A layout without R.id.listView leaves listView null. The request callbacks check for
        // null before calling onRefreshComplete.
        if (findViewById(R.id.listView) != null) {
            listView = (PullToRefreshListView) findViewById(R.id.listView);
        }
        // Both option sets load at 120×120 dp with 5 dp rounded corners and show ic_launcher_sell
        // while loading and on failure. This one crops to fill and auto-rotates, while
        // imageOptionsinside fits the whole image inside and does not request auto-rotation.
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5)).setAutoRotate(true).setImageScaleType(ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.ic_launcher_sell).setFailureDrawableId(R.mipmap.ic_launcher_sell)
                .build();
        imageOptionsinside = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120)).setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ScaleType.CENTER_INSIDE)
                .setLoadingDrawableId(R.mipmap.ic_launcher_sell).setFailureDrawableId(R.mipmap.ic_launcher_sell)
                .build();

    }

    /**
     * 设置公共头，带返回按钮
     *
     * @param title tv标题
     */
    public void setTitleWithBack(String title) {
        // Both views are optional, so a layout missing the title or the back icon simply skips
        // that step.
        if (findViewById(R.id.tv_common_title) != null) {
            TextView titleTv = (TextView) findViewById(R.id.tv_common_title);
            titleTv.setText(title);
        }
        if (findViewById(R.id.iv_common_back) != null) {
            ImageView backIv = (ImageView) findViewById(R.id.iv_common_back);
            backIv.setVisibility(View.VISIBLE);
            // The back icon is made visible and closes only this screen.
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    public void baseStartActivity(Intent intent) {
        // setFlags replaces any flags the caller already set on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void baseStartActivityWithClearStack(Intent intent) {
        // Again replacing existing flags. This activity is also finished after the start.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 停止加载
     */
    public void onLoadComplete() {

        changeDialogState(null, false);
    }

    /**
     * 显示正在进度条
     */
    public void onLoading(String msg) {
        changeDialogState(msg, true);
    }

    /**
     * 显示正在进度条
     */
    public void onLoading() {
        // The no-argument form shows the default text "加载中...".
        changeDialogState("加载中...", true);
    }

    /**
     * 显示或关闭进度条
     */
    protected void changeDialogState(String msg, boolean state) {
        // The dialog is created lazily on first use and then reused, so one instance serves every
        // show and dismiss on this screen.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        // A null or empty message keeps the previous text, so onLoadComplete passing null leaves
        // the message unchanged.
        if (msg != null && !"".equals(msg)) {
            progressDialog.setMessage(msg);
        }

        // A dialog that is already showing is not shown again, so repeated onLoading calls do not
        // stack. Any false state dismisses it.
        if (state && !progressDialog.isShowing()) {
            progressDialog.show();
        } else if (!state) {
            progressDialog.dismiss();
        }
    }

    /**
     * The cast succeeds only when the running Application is a BaseApplication.
     */
    public BaseApplication getBaseApplication() {
        return (BaseApplication) getApplication();
    }

    public Context getDefineContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming makes this screen the target of request callbacks again.
        Utils.context = this;
    }

}
