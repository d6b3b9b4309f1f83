/*
 * Shows the single-packet detail layout with the sender field set to the fixed text "我"; nothing
 * else is filled in.
 */
package com.valbetec.wyfly.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.valbetec.wyfly.R;

//红包详情
public class RedDetailsActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rp_fragment_single_packet_detail);
        ((TextView) findViewById(R.id.tv_money_sender)).setText("我");
    }




}
