/*
 * Shows the "money" extra, prefixed with ￥, as both the usable and the total balance, without any
 * request.
 */
package com.dalvirex.paotuiseller.center;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.paotuiseller.R;

import org.xutils.view.annotation.ViewInject;

public class MyMoneyActivity extends BaseActivity {
    @ViewInject(R.id.tv_usemoney)
    public TextView tv_usemoney;
    @ViewInject(R.id.tv_allmoney)
    public TextView tv_allmoney;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yue_activity);
        setTitleWithBack("账户余额");
        // A missing extra is concatenated as "null", giving "￥null".
        String I_money = getIntent().getStringExtra("money");
        tv_usemoney.setText("￥" +I_money);
        tv_allmoney.setText("￥" +I_money);
    }
}
