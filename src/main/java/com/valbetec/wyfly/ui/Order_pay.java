/*
 * Loads one order's details from the server and turns its order_status into visible sections and a
 * label on the single action button, then handles taps by reading that label back. getdata posts
 * the order id and user id, shows the reply's info text and picks the layout. onClick matches
 * topay's current text to start payment, confirm completion, open the comment screen or show the
 * refund dialog. Confirming, and returning from the comment screen with result 2, both call
 * getdata again, so the server status decides the next label. orderid, read in getdata from the
 * launching intent, is shared by every request and screen this activity starts.
 */
package com.valbetec.wyfly.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.valbetec.wyfly.customclass.MyImage;
import com.valbetec.wyfly.pay.pay;
import com.valbetec.wyfly.utils.PublicUtils;
import com.valbetec.wyfly.utils.Url;
import com.valbetec.wyfly.utils.Utils;

///订单支付
public class Order_pay extends BaseActivity implements View.OnClickListener {
    private Button  topay,btn1;
    private LinearLayout lly,lly1,lly2,lly3,lly4,lly5;
    /**
     * Loading dialog built in onCreate; getdata shows it and both of its callbacks dismiss it.
     */
    private Dialog dialog;
    private ImageView image,image1,image2;
    /**
     * Which of the two options, image1 or image2, is marked as selected; see setback.
     */
    private boolean istrue = false;
    private MyImage userimage;
    private TextView username,starNum,content,info;
    private RatingBar ratingBar;
    private TextView tt,t1,t2;
    private EditText edit_message,edit_nums;
    /**
     * Order id from the intent extra "orderid", filled in by getdata and reused by the pay,
     * confirm and comment actions.
     */
    private String orderid = "";
    private String type = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_pay);
        // Must be built before getdata, which calls dialog.show() at once; the views bound after
        // getdata are only touched inside its request callbacks, which run once the reply arrives.
        dialog = Utils.getLoadingDialog(Order_pay.this);
        ((TextView) findViewById(R.id.title)).setText("订单详情");
        info = (TextView) findViewById(R.id.info);
        getdata();
        topay = (Button) findViewById(R.id.topay);
        btn1 =(Button) findViewById(R.id.btn1);
        topay.setOnClickListener(this);
        btn1.setOnClickListener(this);
        lly1 = (LinearLayout) findViewById(R.id.lly1);
        lly2 = (LinearLayout) findViewById(R.id.lly2);
        lly3 = (LinearLayout) findViewById(R.id.lly3);
        lly4 = (LinearLayout) findViewById(R.id.lly4);
        lly = (LinearLayout)findViewById(R.id.lly);
        tt = (TextView) findViewById(R.id.tt);
        t1 = (TextView) findViewById(R.id.t1);
        t2 = (TextView) findViewById(R.id.t2);
        content = (TextView) findViewById(R.id.content);
        lly5 = (LinearLayout) findViewById(R.id.lly5);
        image = (ImageView) findViewById(R.id.image);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        userimage = (MyImage) findViewById(R.id.userimage);
        username = (TextView) findViewById(R.id.username);
        starNum = (TextView) findViewById(R.id.startnum);
    }

    private void getdata(){
        // Showing a dialog for an activity that is already finishing can fail with a window error,
        // so it is skipped then.
        if(!isFinishing()){
            dialog.show();
        }
        orderid = getIntent().getStringExtra("orderid");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("oid",orderid);
        jsonObject.put("uid", Constant.UID);
        RequestParams params = new RequestParams();
        // The JSON is passed through PublicUtils.getEncryption and sent as the one body field
        // "data"; the reply is run through getDecrypt before parsing.
        params.addBodyParameter("data", PublicUtils.getEncryption(jsonObject.toJSONString()));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.orderDetails, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try{
                    dialog.dismiss();
                    Log.e("d",PublicUtils.getDecrypt(responseInfo.result));
                    JSONObject jsonObject = JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result));
                    // Only code 200 updates the screen; any other code shows the reply's msg in a
                    // toast and leaves the layout as it was.
                    if (jsonObject.getIntValue("code") == 200) {
                        info.setText(jsonObject.getString("info"));
                        String status = jsonObject.getString("order_status");
                        // A null order_status throws inside the switch and lands in the catch, and
                        // a value outside "0" to "3" matches no case, so the button keeps whatever
                        // label it had.
                        switch (status){
                            // Status "0": the pay prompt and lly2 show, and the "立即支付" label makes
                            // the next tap start payment.
                            case "0":
                                tt.setVisibility(View.VISIBLE);
                                lly2.setVisibility(View.VISIBLE);
                                topay.setText("立即支付");
                                lly4.setVisibility(View.GONE);
                                break;
                            // Status "1": the "确认完成" label makes the next tap call
                            // setOrderConfirm.
                            case "1":
                                tt.setVisibility(View.GONE);
                                lly2.setVisibility(View.GONE);
                                lly.setVisibility(View.VISIBLE);
                                topay.setText("确认完成");
                                lly4.setVisibility(View.GONE);
                                break;
                            // Status "2": the "去评价" label makes the next tap open Order_Comment.
                            case "2":
                                tt.setVisibility(View.GONE);
                                lly2.setVisibility(View.GONE);
                                lly.setVisibility(View.GONE);
                                topay.setText("去评价");
                                lly4.setVisibility(View.GONE);
                                break;
                            // Status "3": the label matches no branch in onClick, so taps do
                            // nothing; lly4 shows the stored comment from the reply's comment
                            // object.
                            case "3":
                                tt.setVisibility(View.GONE);
                                lly2.setVisibility(View.GONE);
                                lly.setVisibility(View.GONE);
                                topay.setText("服务已完成");
                                lly4.setVisibility(View.VISIBLE);
                                JSONObject jo = jsonObject.getJSONObject("comment");
                                PublicUtils.setAvatar(userimage,jo.getString("headimg"),getResources().getDrawable(R.drawable.default_avatar));
                                username.setText(jo.getString("username"));
                                starNum.setText(jo.getString("star")+"分");
                                content.setText(jo.getString("content"));
                                break;
                        }
                    }else{
                        Toast.makeText(Order_pay.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    if(type.equals("9")){
                        username.setText(jsonObject.getString("truename"));
                        starNum.setText(jsonObject.getString("start")+"分");
                        content.setText(jsonObject.getString("content"));
                    }
                }catch (Exception e){
                    // Any parse or view error ends here; dismissing again keeps the loading dialog
                    // from staying up if the error came before the first dismiss.
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
            }
        });
    }




    @Override
    public void toback(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Branches on topay's text, which getdata, btn1, onActivityResult and the refund dialog
        // set, so the label acts as the order state.
        if(v.getId() == R.id.topay) {
            if (topay.getText().equals("立即支付")) {
                Log.e("dd", "topay");
                // Payment type 1 makes the pay helper start an Alipay payment for this order.
                new pay(this, orderid, getIntent()).topay(orderid, 1);
            } else if (topay.getText().equals("确认完成")) {
                setOrderConfirm();
            } else if (topay.getText().toString().equals("申请退款")) {
                Toast.makeText(this, "申请退款", Toast.LENGTH_SHORT).show();
                display_dialog();
            } else if (topay.getText().toString().equals("去评价")) {
                // Request code 1; onActivityResult reloads the order only if Order_Comment returns
                // result code 2.
                startActivityForResult(new Intent(this, Order_Comment.class).putExtra("orderid", orderid), 1);
            } else if (topay.getText().toString().equals("发送")) {

            }
        }
        // Switches the views to the finished state with the comment label; no request is sent.
        if(v.getId() == R.id.btn1){
            t1.setText("您的订单已经完成！");
            t2.setVisibility(View.GONE);
            lly1.setVisibility(View.GONE);
            lly2.setVisibility(View.GONE);
            lly3.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            topay.setText("去评价");
            topay.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_bg_black3));
        }
        // Picking lly1 or lly2 sets istrue and lets setback swap the selected and unselected
        // images.
        if(v.getId() == R.id.lly1){
         istrue = true ;
            setback(istrue);
        }
        if(v.getId() == R.id.lly2){
            istrue = false;
            setback(istrue);
        }
    }

    private void wechat_Pay(){

    }

    /**
     * true marks image1 as selected and image2 as not; false does the reverse, so exactly one
     * shows as chosen.
     */
    private void setback(boolean istrue){
        if(istrue){
            image1.setImageResource(R.drawable.xuanzhong);
            image2.setImageResource(R.drawable.weixuanzhong);
        }else{
            image2.setImageResource(R.drawable.xuanzhong);
            image1.setImageResource(R.drawable.weixuanzhong);
        }
    }

    /**
     * Asks for confirmation before a refund; the positive button only hides the button and option
     * rows and shows the refund message in t1 and t2, while the negative button just closes the
     * dialog.
     */
    private void display_dialog(){
        AlertDialog.Builder builderdialog = new AlertDialog.Builder(this);
        builderdialog.setMessage("申请退款后我们的律师将不会受理您的订单，您确定要申请退款吗？");
        builderdialog.setTitle("提示");
        builderdialog.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        lly.setVisibility(View.VISIBLE);
                        lly1.setVisibility(View.GONE);
                        lly2.setVisibility(View.GONE);
                        tt.setVisibility(View.GONE);
                        lly3.setVisibility(View.GONE);
                        topay.setVisibility(View.GONE);
                        t1.setText("申请退款成功！");
                        t2.setText("您的金额30.00元\n将会在7个工作日内，\n退回到您的支付宝/微信账号，\n您可以到您的账号进行查询！");
                    }
                });
        builderdialog.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builderdialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 from the comment screen means the order changed, so it is reloaded.
        if(requestCode == 1 && resultCode == 2){
            getdata();
        }
        // A RESULT_OK for request 100 switches the button to "申请退款", so the next tap opens the
        // refund dialog.
        if(requestCode == 100 && resultCode == RESULT_OK){
            topay.setText("申请退款");
            lly.setVisibility(View.VISIBLE);
            lly1.setVisibility(View.GONE);
            lly2.setVisibility(View.GONE);
            tt.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the same uid and oid payload as getdata, but to confirmOrder.
     */
    private void setOrderConfirm(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", Constant.UID);
        jsonObject.put("oid", orderid);
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", PublicUtils.getEncryption(jsonObject.toJSONString()));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.confirmOrder, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try{
                    Log.e("ddd",orderid+"--"+Constant.UID);
                    Log.e("ddd", PublicUtils.getDecrypt(responseInfo.result));
                    JSONObject jsonObject1 = JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result));
                    // When Utils.getCode accepts the reply, getdata reloads the order so the new
                    // server status picks the next button label; failures and parse errors leave
                    // the screen unchanged.
                    if(Utils.getCode(Order_pay.this,jsonObject1)){
                        getdata();
                    }
                }catch (Exception em){

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }


}
