/*
 * Lets the user type a red-packet amount and a greeting, keeping the amount field in a money
 * format as it changes and echoing it in money_text. The button sends a positive amount to the
 * server through create_red, and a reply of type "alipay" hands its info string to the pay helper
 * together with the returned bid and the greeting.
 */
package com.valbetec.wyfly.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.valbetec.wyfly.pay.pay;
import com.valbetec.wyfly.utils.PublicUtils;
import com.valbetec.wyfly.utils.Url;

/**
 * 发送红包
 */

public class RedActivity extends BaseActivity {
    /**
     * money holds the typed amount; name holds the greeting, whose hint is used when it is left
     * empty.
     */
    private EditText money,name;
    private Button btn;
    private TextView money_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_layout);
        ((TextView) findViewById(R.id.title)).setText("律影红包");
        money = (EditText) findViewById(R.id.money);
        btn = (Button) findViewById(R.id.btn);
        money_text = (TextView) findViewById(R.id.money_text);
        name = (EditText) findViewById(R.id.et_greetings);
        money_text.setText("￥0.00");
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two digits after the point: for "12.345" the point is at index 2
                // and 6-1-2=3 > 2, so the text is cut to index 2+3, giving "12.34".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // Each setText here fires this watcher again; the rewritten text already
                        // passes this check, so the nested call only refreshes money_text.
                        money.setText(s);
                        money.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the point.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    money.setText(s);
                    money.setSelection(2);
                    money_text.setText("￥"+s);
                }
                // A leading zero not followed by a point is cut back to "0": typing "05" leaves
                // "0".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        money.setText(s.subSequence(0, 1));
                        money.setSelection(1);
                        money_text.setText("￥"+money.getText().toString());
                        return;
                    }
                }
                if (s.toString().length() > 0&& !s.toString().equals("0.")) {
                    if (Float.parseFloat(s.toString()) > 0) {
                    }
                }
                // Reads the field rather than s, so the label shows the corrected text after any
                // rewrite above.
                money_text.setText("￥"+money.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                   // An empty or non-numeric amount makes parseFloat throw, which the catch
                   // swallows; zero or less also sends nothing.
                   if(Float.parseFloat(money.getText().toString())>0){
                       create_red();
                   }
                }catch (Exception e){

                }
            }
        });
    }

    private void create_red(){
        JSONObject jo = new JSONObject();
        jo.put("uid", Constant.UID);
        jo.put("amount",money.getText().toString());
        // The chat user id comes from the intent extra "toChatUsername".
        jo.put("easemob_id", getIntent().getStringExtra("toChatUsername"));
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", PublicUtils.getEncryption(jo.toJSONString()));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.send_red_data, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Log.e("msg",PublicUtils.getDecrypt(responseInfo.result));
                    JSONObject jo = JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result));
                    // Code 200 with a type other than "alipay" does nothing; other codes show the
                    // server's msg.
                    if(jo.getIntValue("code")==200){
                         if(jo.getString("type").equals("alipay")){
                             // The greeting passed to pay is the typed text, or the field's hint
                             // when nothing was typed.
                             new pay(RedActivity.this,jo.getString("bid"),getIntent(),name.getText().toString().length()>0?name.getText().toString():name.getHint().toString()).toAlipay(jo.getString("info"));
	                       }
                    }else{
                        Toast.makeText(RedActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception em){
                        Log.e("dd","dd");
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("dd","dddd");
            }
        });
    }
}
