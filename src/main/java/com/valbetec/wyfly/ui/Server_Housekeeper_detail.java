/*
 * Shows the details of one service and lets the user act on it, in one of two modes chosen by the
 * is_special Intent extra. getdata either posts spid to Url.special_detail or posts sid to
 * Url.serversmandetail, then fills the text views from the decrypted reply. tosend either opens a
 * chat for a special entry, or creates an order for a steward entry and moves on to payment.
 * Several steps read Constant.UID, Constant.LUID and Constant.LMOBILE, and an empty UID diverts
 * the user to LoginActivity.
 */
package com.valbetec.wyfly.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.valbetec.wyfly.utils.PublicUtils;
import com.valbetec.wyfly.utils.Url;
import com.valbetec.wyfly.utils.Utils;

public class Server_Housekeeper_detail extends BaseActivity {
    /**
     * Made visible by getdata only when the steward reply allows calls and a mobile number is
     * known.
     */
    private Button btn;
    /**
     * Loading dialog for tosend; each branch of tosend, including both network callbacks,
     * dismisses it.
     */
    private Dialog dialog;
    private RelativeLayout  rly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_housekeeper_detail);
        dialog= Utils.getLoadingDialog(this);
        btn=(Button)findViewById(R.id.btn);
        rly=(RelativeLayout)findViewById(R.id.rly);
        // The same flag later selects the endpoint in getdata and the action in tosend.
        if (getIntent().getBooleanExtra("is_special", false)) {
            rly.setVisibility(View.GONE);
        }
        ((TextView)findViewById(R.id.title)).setText("服务");
        getdata();

    }

    @Override
    public void toback(View view) {
        finish();
    }

    public void onClick(View view) {
        // Places a call directly to Constant.LMOBILE with ACTION_CALL, which Android only allows
        // when the app holds the CALL_PHONE permission.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ Constant.LMOBILE)));
    }

    public void tosend(View view) {
        // The dialog is only shown while the activity is not finishing, which avoids opening a
        // window for an activity that is closing.
        if (!isFinishing()) {
            dialog.show();
        }
        // An empty UID means no user is logged in, so the user is sent to LoginActivity and no
        // request is made.
        if (Constant.UID.length() == 0) {
            dialog.dismiss();
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (getIntent().getBooleanExtra("is_special", false)) {
            dialog.dismiss();
            // Special entries open a chat instead of creating an order. The chat gets the name
            // shown on screen, Constant.LUID as userId, and chatType 1.
            startActivity(new Intent(this, ChatActivity.class).putExtra("is_server",true)
            .putExtra("server_name",((TextView) findViewById(R.id.name)).getText().toString()).putExtra("userId", Constant.LUID).putExtra("chatType", 1));
        } else {
            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", Constant.UID);
            jsonObject.put("sid", getIntent().getStringExtra("sid"));
            Log.e("ddd", jsonObject.toJSONString());
            // uid and sid are encrypted together as one data parameter.
            params.addBodyParameter("data", PublicUtils.getEncryption(jsonObject.toJSONString()));
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, Url.createOrder, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dialog.dismiss();
                    try {
                        Log.e("dd", responseInfo.result);
                        JSONObject jsonObject = JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result));
                        // A 200 reply moves on to Order_pay with the new order_id, and this screen
                        // stays open underneath it.
                        if (jsonObject.getIntValue("code") == 200) {
                            startActivity(new Intent(Server_Housekeeper_detail.this, Order_pay.class)
                                    .putExtra("orderid", jsonObject.getString("order_id")));
                        } else {
                            // Any other code opens MyHousekeeper with the reply's oid, shows the
                            // msg and closes this screen.
                            startActivity(new Intent(Server_Housekeeper_detail.this, MyHousekeeper.class)
                                    .putExtra("id", jsonObject.getString("oid")));
                            Toast.makeText(Server_Housekeeper_detail.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (Exception e) {
                        Toast.makeText(Server_Housekeeper_detail.this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.e("dd", e.getMessage() + "--" + s);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * uid is always sent. The id from the Intent goes out as spid or sid, and the same flag picks
     * the URL.
     */
    public void getdata() {
        RequestParams params=new RequestParams();
        params.addBodyParameter("uid", Constant.UID);
        if (getIntent().getBooleanExtra("is_special",false)){
            params.addBodyParameter("spid",getIntent().getStringExtra("sid"));
        }else{
            params.addBodyParameter("sid", getIntent().getStringExtra("sid"));
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, getIntent().getBooleanExtra("is_special", false) ? Url.special_detail : Url.serversmandetail, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject = JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result));
                Log.e("data",PublicUtils.getDecrypt(responseInfo.result));
            if (jsonObject.getIntValue("code") == 200) {
                if (getIntent().getBooleanExtra("is_special", false)) {
                    ((TextView) findViewById(R.id.name)).setText(jsonObject.getString("service_name"));
                    ((TextView) findViewById(R.id.desc1)).setText(jsonObject.getString("service_content"));
                } else {
                    // The call button appears only when the steward allows calls and
                    // Constant.LMOBILE is non-empty, so onClick has a number to dial.
                    if (jsonObject.getJSONObject("steward").getBoolean("can_callPhone") && Constant.LMOBILE.length() > 0) {
                        btn.setVisibility(View.VISIBLE);
                    }
                    ((TextView) findViewById(R.id.price)).setText(jsonObject.getJSONObject("steward").getString("price"));
                    ((TextView) findViewById(R.id.desc)).setText(jsonObject.getJSONObject("steward").getString("desc"));
                    ((TextView) findViewById(R.id.name)).setText(jsonObject.getJSONObject("steward").getString("name"));
                    ((TextView) findViewById(R.id.price_Company)).setText("/" + jsonObject.getJSONObject("steward").getString("unit"));
                    ((TextView) findViewById(R.id.desc1)).setText(jsonObject.getJSONObject("steward").getString("content"));
                    // The recommendation image is shown only when is_recommend is the string "1".
                    if (jsonObject.getJSONObject("steward").getString("is_recommend").equals("1")) {
                        ((ImageView) findViewById(R.id.image)).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // A non-200 reply shows the server's msg and closes the screen.
                Toast.makeText(Server_Housekeeper_detail.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        // A network failure leaves the screen open with its views unfilled.
        @Override
        public void onFailure(HttpException e, String s){
        }
    });
}
}
