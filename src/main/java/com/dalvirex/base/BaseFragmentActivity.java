/*
 * Gives fragment-hosting screens the same view injection, back-button title bar and lazily created
 * loading dialog as BaseActivity. It extends FragmentActivity rather than BaseActivity and never
 * sets Utils.context, so BaseRequestCallBack does not dismiss this dialog, and callers pair
 * onLoading with onLoadComplete themselves.
 */
package com.dalvirex.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvirex.paotuiseller.R;

import org.xutils.x;

public class BaseFragmentActivity extends FragmentActivity {


    private AlertDialog progressDialog;


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection follows super.setContentView because the views must be inflated first.
        x.view().inject(this);
    }

    /**
     * 设置公共头，带返回按钮
     */
    public void setTitleWithBack(String title) {
        if (findViewById(R.id.tv_common_title) != null) {
            TextView titleTv = (TextView) findViewById(R.id.tv_common_title);
            titleTv.setText(title);
        }
        // A missing back icon is skipped. When it is present, it is shown and finishes only this
        // screen.
        if (findViewById(R.id.iv_common_back) != null) {
            ImageView backIv = (ImageView) findViewById(R.id.iv_common_back);
            backIv.setVisibility(View.VISIBLE);
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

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
        changeDialogState("加载中...", true);
    }

    /**
     * 显示或关闭进度条
     */
    protected void changeDialogState(String msg, boolean state) {
        // One dialog is created on first use and reused afterwards.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        // A null or empty message keeps the earlier text.
        if (msg != null && !"".equals(msg)) {
            progressDialog.setMessage(msg);
        }

        // A second show while the dialog is visible is skipped. A false state always dismisses it.
        if (state && !progressDialog.isShowing()) {
            progressDialog.show();
        } else if (!state) {
            progressDialog.dismiss();
        }
    }


}
