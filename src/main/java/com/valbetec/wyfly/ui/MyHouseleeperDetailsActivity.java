/*
 * Shows one housekeeper-service order and lets the user act on it. onCreate binds the views, then
 * posts uid and the "id" extra to Url.myhousekeeperdetails. The decrypted reply fills the text
 * views, stores sid and picks btn2's label from the order status. onClick switches on that label:
 * it pays through Order_pay for a result, buys again through createServer (which reposts the
 * stored sid to Url.createOrder), or opens ChatActivity. A payment that returns RESULT_OK is
 * passed back to the caller and closes this screen.
 */
package com.valbetec.wyfly.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class MyHouseleeperDetailsActivity extends BaseActivity{
    private TextView price,desc,status,time1,time2,content;
    private Button btn2,btn3;
    private Dialog dialog;
    /**
     * Null until the details reply succeeds; createServer sends whatever it holds at the time of
     * the click.
     */
    private String sid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_houseleeper_details_layout);
        // initview must run first, because getdata shows the dialog that initview creates and its
        // callback writes to the views bound there.
        initview();
        getdata();
    }

    private void getdata()
    {
        // The dialog is shown only while the activity is not finishing, so it is never attached to
        // a window that is going away.
        if (!isFinishing())
        {
            dialog.show();
        }
        RequestParams params=new RequestParams();
        params.addBodyParameter("uid", Constant.UID);
        // The same "id" extra is passed to Order_pay as orderid when the user pays.
        params.addBodyParameter("oid",getIntent().getStringExtra("id"));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.myhousekeeperdetails, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Dismissed before parsing, so the dialog closes even when decryption or
                    // parsing throws; such a throw leaves every view as the layout set it.
                    dialog.dismiss();
                    JSONObject jsonObject=JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result));
                    if (Utils.getCode(MyHouseleeperDetailsActivity.this,jsonObject))
                    {
                        Log.e("ddd",PublicUtils.getDecrypt(responseInfo.result));
                        ((TextView)findViewById(R.id.title)).setText(jsonObject.getString("title"));
                        price.setText(jsonObject.getString("price"));
                        desc.setText(jsonObject.getString("desc"));
                        status.setText(jsonObject.getString("status"));
                        time1.setText(jsonObject.getString("over_time"));
                        time2.setText(jsonObject.getString("paid_time"));
                        content.setText(jsonObject.getString("content"));
                        // Kept for the repurchase in createServer.
                        sid=jsonObject.getString("sid");
                        // Example: status "未支付" gives "立即支付", "服务期间" gives "立即咨询", and anything
                        // else gives "重新购买". onClick matches these exact strings, so the two
                        // places must change together.
                        if (jsonObject.getString("status").equals("未支付"))
                        {
                            btn2.setText("立即支付");
                        }else if (jsonObject.getString("status").equals("服务期间")){
                            btn2.setText("立即咨询");
                        } else {
                            btn2.setText("重新购买");
                        }

                        // btn3 is only ever made visible here, never hidden, and only when the
                        // reply allows calls and a phone number is known.
                        if (jsonObject.getBoolean("can_callPhone"))
                        {
                            if (Constant.LMOBILE.length()>0)
                            {
                                btn3.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                }catch (Exception e){}

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
            }
        });
    }
    private void initview()
    {
        dialog=Utils.getLoadingDialog(MyHouseleeperDetailsActivity.this);
        price=(TextView)findViewById(R.id.price);
        desc=(TextView)findViewById(R.id.desc);
        status=(TextView)findViewById(R.id.status);
        time1=(TextView)findViewById(R.id.time1);
        time2=(TextView)findViewById(R.id.time2);
        content=(TextView)findViewById(R.id.content);
        btn2=(Button)findViewById(R.id.btn2);
        btn3=(Button)findViewById(R.id.btn3);
    }

    public void onClick(View v)
    {
        if (v.getId()==R.id.btn2)
        {
            // Dispatches on the label set in getdata; until the details load, the label comes from
            // the layout, and a click does nothing unless it equals one of these strings.
            switch (btn2.getText().toString())
            {
                case "立即支付":
                    // Request code 1 is the one onActivityResult checks.
                    startActivityForResult(new Intent(MyHouseleeperDetailsActivity.this,Order_pay.class).putExtra("orderid",getIntent().getStringExtra("id")),1);
                    break;
                case "重新购买":
                    createServer();
                    break;
                case "立即咨询":
                    Intent intent = new Intent(MyHouseleeperDetailsActivity.this, ChatActivity.class);
                    intent.putExtra("userId", Constant.LUID);
                    intent.putExtra("chatType", 1);
                    startActivity(intent);
                    break;
                default:
                    break;

            }

        }
        // This is a separate if rather than an else; a view has a single id, so at most one branch
        // runs.
        if (v.getId()==R.id.btn3)
        {
            // Rechecked at click time; ACTION_CALL dials at once and needs the CALL_PHONE
            // permission, otherwise startActivity throws a SecurityException.
            if (Constant.LMOBILE.length()>0)
            {
                Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+Constant.LMOBILE));
                startActivity(intent);
            }else {

                Utils.showToast(this,"律师未填写手机号");
            }

        }
    }

    /**
     * Unlike getdata, uid and sid travel as one JSON object, encrypted into a single "data" field.
     * A reply with code 200 opens Order_pay for the new order_id. Any other code opens
     * MyHousekeeper with the returned oid, shows msg and closes this screen.
     */
    private void createServer()
    {
        RequestParams params= new RequestParams();
        JSONObject object=new JSONObject();
        object.put("uid",Constant.UID);
        object.put("sid",sid);
        Log.e("ddd",object.toJSONString());
        params.addBodyParameter("data",PublicUtils.getEncryption(object.toJSONString()));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.createOrder, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                try {
                    Log.e("dd",responseInfo.result);
                    JSONObject jsonObject=JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result));
                    // Checked against 200 directly, not through Utils.getCode as in getdata.
                    if (jsonObject.getIntValue("code")==200)
                    {
                        startActivity(new Intent(MyHouseleeperDetailsActivity.this,Order_pay.class).putExtra("orderid",jsonObject.getString("order_id")));
                    }else {
                        startActivity(new Intent(MyHouseleeperDetailsActivity.this,MyHousekeeper.class).putExtra("id",jsonObject.getString("oid")));
                        Toast.makeText(MyHouseleeperDetailsActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }catch (Exception e){
                    // Any throw while decrypting, parsing or starting an activity ends here with
                    // this toast.
                    Toast.makeText(MyHouseleeperDetailsActivity.this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("dd",e.getMessage()+"--"+s);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a payment that returns RESULT_OK under request code 1 closes this screen and passes
        // RESULT_OK on to whatever started it; a cancelled payment leaves the screen open.
        if (requestCode==1&&resultCode==RESULT_OK)
        {
            setResult(RESULT_OK);
            finish();
        }
    }
}
