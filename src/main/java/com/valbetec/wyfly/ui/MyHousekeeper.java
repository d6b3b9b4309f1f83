/*
 * Shows the user's butler-service orders for Constant.UID. getdata posts for page 1 to
 * Url.myhousekeeperlist, decrypts the reply, and replaces the rows that the CurrencyAdatpter
 * draws. A tap opens the order details with that row's oid. An id extra opens the details at once.
 * Returning from details with RESULT_OK runs getdata again.
 */
package com.valbetec.wyfly.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valbetec.wyfly.Constant;
import com.valbetec.wyfly.R;
import com.valbetec.wyfly.adapter.CurrencyAdatpter;
import com.valbetec.wyfly.customclass.CarouselClass;
import com.valbetec.wyfly.utils.PublicUtils;
import com.valbetec.wyfly.utils.Url;
import com.valbetec.wyfly.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的管家：用户购买的管家服务；给了 id 时直接打开该订单
 */
public class MyHousekeeper extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * The adapter shares this list, so it is cleared and refilled in place rather than replaced.
     */
    private List<CarouselClass> list;
    private CurrencyAdatpter adapter;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myhousekeeper_layout);
        ((TextView) findViewById(R.id.title)).setText("我的管家");
        dialog = Utils.getLoadingDialog(this);
        list = new ArrayList<CarouselClass>();
        adapter = new CurrencyAdatpter(this, R.layout.myhouse_keeoer_item, list);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The details screen starts before the list request, so it opens on top while the list
        // loads behind it.
        if (getIntent().getStringExtra("id") != null) {
            toDetails(getIntent().getStringExtra("id"));
        }
        getdata();
    }

    private void toDetails(String id) {
        // Request code 1 is what onActivityResult checks before reloading.
        startActivityForResult(new Intent(this, MyHouseleeperDetailsActivity.class).putExtra("id", id), 1);
    }

    private void getdata() {
        // The loading dialog is skipped once the activity is finishing, since its window may
        // already be going away.
        if (!isFinishing()) {
            dialog.show();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Constant.UID);
        // Only the first page is fetched, and each reload replaces all rows with it.
        params.addBodyParameter("page", "1");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.myhousekeeperlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result));
                // The rows are replaced only when Utils.getCode accepts the reply, and otherwise
                // the old rows stay.
                if (Utils.getCode(MyHousekeeper.this, jsonObject)) {
                    list.clear();
                    list.addAll(JSON.parseArray(jsonObject.getString("list"), CarouselClass.class));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure the dialog closes and the old rows stay, with nothing shown
                // to the user.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The plain ListView has no header, so position indexes list directly.
        toDetails(list.get(position).getOid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 支付完成后刷新列表
        if (requestCode == 1 && resultCode == RESULT_OK) {
            getdata();
        }
    }
}
