/*
 * Drives one screen that serves both account registration and password reset, chosen by the type
 * extra read in onCreate. A text watcher checks the phone number against a pattern once it reaches
 * 11 characters. The code button posts the number to Url.sendMessage. On a 200 reply it starts a
 * 60-second countdown thread, which posts messages to the handler to relabel the button and later
 * re-enable it. The submit button checks the lengths of phone, password and code. It then posts an
 * encrypted JSON payload, holding the MD5 of the password and the chosen role, to the register or
 * forget-password URL, and closes the screen on success.
 */
package com.valbetec.wyfly.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valbetec.wyfly.R;
import com.valbetec.wyfly.utils.MD5;
import com.valbetec.wyfly.utils.PublicUtils;
import com.valbetec.wyfly.utils.Url;
import com.valbetec.wyfly.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Copied from the launching Intent in onCreate. "1" means registration and any other value
     * means the forgot-password flow. It also picks the type parameter sent with the code request.
     */
    private String type="";
    private Button btn, btn1, btn3, btn4;
    private LinearLayout lly, toplly;
    private EditText name, code, password;
    /**
     * Sent with the registration payload. It starts as "member", and the btn3 and btn4 toggles
     * switch it between "member" and "lawyer".
     */
    private String  role="member";
    /**
     * Result of the last phone-pattern check. It only changes when the phone field reaches exactly
     * 11 characters, so the code button checks the length again.
     */
    private boolean istrue=false;
    /**
     * Seconds left in the code-request countdown. The background countdown thread writes it and
     * the handler reads it on the main thread.
     */
    private int index=60;

    /**
     * Created in a field initializer of the activity, so it is bound to the main thread's looper
     * and the countdown thread can update btn through it. A what of 1 shows the current seconds.
     * When index is 1, the button is made clickable again and gets the red background and its
     * original label back, ending the cycle.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                    btn.setText(index +"秒");
                if (index==1){
                    btn.setClickable(true);
                    btn.setBackgroundResource(R.drawable.btn_bg_red);
                    btn.setText("获取验证码");
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        type = getIntent().getStringExtra("type");
        btn = (Button)findViewById(R.id.btn);
        btn1 = (Button)findViewById(R.id.btn1);
        btn3 = (Button)findViewById(R.id.btn3);
        btn4 = (Button)findViewById(R.id.btn4);
        lly = (LinearLayout)findViewById(R.id.lly);
        name =(EditText)findViewById(R.id.name);
        code =(EditText)findViewById(R.id.code);
        password =(EditText)findViewById(R.id.passward);
        // Any type other than "1", including an empty string, takes the forgot-password branch and
        // hides lly.
        if (type.equals("1")){
            ((TextView)findViewById(R.id.title)).setText("注册");
            btn1.setText("注册");
        }else{
            ((TextView)findViewById(R.id.title)).setText("忘记密码");
            btn1.setText("确认");
            lly.setVisibility(View.GONE);

        }
        btn.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pattern is only checked when exactly 11 characters are present. Shorter or
                // longer input leaves istrue at its previous value.
                if (s.length()==11) {
                    // Accepts 11 digits starting with 13, 14, 16, 17, 18, 19, or 15 followed by
                    // any digit except 4. For example, 15512345678 matches while 15412345678 and
                    // 12012345678 do not.
                    Pattern p = Pattern.compile("^((17[0-9])|(13[0-9])|(15[^4,\\D])|(18[0-9])|(14[0-9])|(16[0-9])|(19[0-9]))\\d{8}$");
                    Matcher m = p.matcher(s.toString());
                    istrue = m.matches();
                    // On a mismatch the toast view is shown, and a fresh Handler hides it again
                    // after 2000 ms.
                    if (!istrue){
                        ((TextView) findViewById(R.id.toast)).setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView)findViewById(R.id.toast)).setVisibility(View.INVISIBLE);
                            }
                        },2000);
                    }
                }
            }
        });
    }

    @Override
    public void toback(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn){
            // Both checks are needed because istrue is not reset when the text is shortened after
            // a valid match.
            if (name.getText().toString().length()==11&&istrue) {
                RequestParams params = new RequestParams();
                // The server's type is 1 for registration and 2 for any other mode, mirroring the
                // type extra.
                if (!type.equals("1")) {
                    params.addBodyParameter("type", "2");
                } else {
                    params.addBodyParameter("type", "1");
                }
                params.addBodyParameter("phone", name.getText().toString());
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.POST, Url.sendMessage, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The reply body is decrypted with PublicUtils.getDecrypt before JSON
                        // parsing. Only code 200 counts as sent; anything else shows the server's
                        // msg.
                        if (JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result)).getIntValue("code")==200) {
                            Utils.showToast(RegisterActivity.this, "发送成功！");
                            // Disabling the button before the countdown starts keeps it from being
                            // pressed again until the handler re-enables it at index 1.
                            btn.setClickable(false);
                            btn.setBackgroundResource(R.drawable.btn_bg5);
                            // restart the countdown for every new code request
                            index = 60;
                            // Each pass posts one message, then sleeps a second before
                            // decrementing. The label therefore reads 60, 59 ... 1 over about 60
                            // seconds, and the loop exits once index reaches 0.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    while (index>0){
                                        Message message=new Message();
                                        message.what=1;
                                        handler.sendMessage(message);
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        index--;
                                    }
                                }
                            }).start();
                        }else {
                            Utils.showToast(RegisterActivity.this, JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result)).getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Utils.showToast(RegisterActivity.this, "发送失败！");
                    }
                });
            }else{
                ((TextView) findViewById(R.id.toast)).setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView)findViewById(R.id.toast)).setVisibility(View.INVISIBLE);
                    }
                },2000);
            }
        }
        // Not chained to the btn check above; the ids differ, so only one branch acts per click.
        if (v.getId()==R.id.btn1){
            // The same validation and payload go to Url.register or Url.forgetPwd depending on the
            // mode.
            if (type.equals("1")) {
                to_register(Url.register);
            } else {
                to_register(Url.forgetPwd);
            }
        }else if (v.getId()==R.id.btn3){
            // btn_bg marks the selected role and btn_bg5 the other one.
            btn3.setBackgroundResource(R.drawable.btn_bg);
            btn4.setBackgroundResource(R.drawable.btn_bg5);
            role="member";
        }else if(v.getId()==R.id.btn4){
            btn3.setBackgroundResource(R.drawable.btn_bg5);
            btn4.setBackgroundResource(R.drawable.btn_bg);
            role="lawyer";
        }
    }
    /**
     * Validation stops at the first rule that fails, in this order: phone length exactly 11,
     * password at least 6 characters, code exactly 4 characters. Only the phone's length is
     * checked here, not its pattern.
     */
    private void to_register(String url ){
        if (name.getText().toString().length()!=11){
            Utils.showToast(RegisterActivity.this, "请正确输入手机号");
        }else  if (password.getText().toString().length()<6){
            Utils.showToast(RegisterActivity.this, "密码格式有误");
        }else if (code.getText().toString().length()!=4){
            Utils.showToast(RegisterActivity.this, "请正确输入验证码");
        }else {
            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", name.getText().toString());
            // Only the MD5 digest of the password goes into the payload.
            jsonObject.put("password", MD5.getmd5(password.getText().toString()));
            jsonObject.put("code", code.getText().toString());
            jsonObject.put("role", role);
            // The whole JSON object is encrypted with PublicUtils.getEncryption and sent as one
            // data body parameter.
            params.addBodyParameter("data", PublicUtils.getEncryption(jsonObject.toJSONString()));
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = PublicUtils.getDecrypt(responseInfo.result);
                    JSONObject jsonObject=JSON.parseObject(json);
                    Log.e("code",responseInfo.result);
                    // A 200 code closes the screen. The catch turns an exception raised while
                    // reading the parsed reply, including a null object, into a generic
                    // server-error toast.
                    try {
                        if (jsonObject.getIntValue("code")==200) {
                            finish();
                        }else{
                            Utils.showToast(RegisterActivity.this,jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        Utils.showToast(RegisterActivity.this, "服务器错误！");
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    // A transport failure is only logged; no message is shown to the user.
                    Log.e("msg", e.getLocalizedMessage() + e.getExceptionCode());
                }
            });
        }
    }
}
