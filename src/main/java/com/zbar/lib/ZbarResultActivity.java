/*
 * Sets the layout and a back-enabled title, then passes the launching intent's "result" string
 * extra to ServiceFinsh.
 */
package com.zbar.lib;

import android.os.Bundle;
import android.view.View;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.paotuiseller.R;

public class ZbarResultActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbarresult);
        setTitleWithBack("扫一扫");
        // getStringExtra returns null when the intent has no "result" extra, so ServiceFinsh may
        // receive null.
        final String result = getIntent().getStringExtra("result");
        ServiceFinsh(result);
    }
    public void ServiceFinsh(String orderNo){

    }

    @Override
    public void onClick(final View v) {
    }
}
