/*
 * Loads a profile from Url.getInfor for the uid extra and fills in the nickname, phone and avatar.
 * When isedit is true, tosave posts the trimmed nickname with Constant.UID to Url.editInfor as
 * encrypted JSON. Only after the server accepts it does tosave update Constant.USERNAME and the
 * saved copy. Replies from both requests are decrypted with PublicUtils.getDecrypt before
 * Utils.getCode checks them.
 */
package com.valbetec.wyfly.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.valbetec.wyfly.customclass.MyImage;
import com.valbetec.wyfly.utils.PublicUtils;
import com.valbetec.wyfly.utils.Url;
import com.valbetec.wyfly.utils.Utils;

/**
 * 个人资料；isedit 时可以修改昵称
 */
public class UserProfileActivity extends BaseActivity {
    private EditText nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_layout);
        ((TextView) findViewById(R.id.title)).setText("个人资料");
        nickname = (EditText) findViewById(R.id.nickname);
        boolean isedit = getIntent().getBooleanExtra("isedit", false);
        // isedit defaults to false, so the page is read-only unless the caller asks for editing.
        nickname.setEnabled(isedit);
        findViewById(R.id.save).setVisibility(isedit ? View.VISIBLE : View.GONE);
        RequestParams params = new RequestParams();
        // The lookup sends the uid as a plain body parameter, while tosave wraps its fields in one
        // encrypted data parameter.
        params.addBodyParameter("uid", getIntent().getStringExtra("uid"));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.getInfor, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject = JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result));
                // Fields are filled only when Utils.getCode accepts the reply, and otherwise they
                // keep their layout defaults.
                if (Utils.getCode(UserProfileActivity.this, jsonObject)) {
                    nickname.setText(jsonObject.getString("nickname"));
                    ((TextView) findViewById(R.id.phone)).setText(jsonObject.getString("phone"));
                    PublicUtils.setAvatar((MyImage) findViewById(R.id.avatar), jsonObject.getString("headimg"), getResources().getDrawable(R.drawable.default_avatar));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    public void tosave(View v) {
        // The name is trimmed and kept final so the callback can use it, and an empty name is
        // still sent.
        final String name = nickname.getText().toString().trim();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", Constant.UID);
        jsonObject.put("nickname", name);
        RequestParams params = new RequestParams();
        // The whole JSON object is encrypted into a single data parameter.
        params.addBodyParameter("data", PublicUtils.getEncryption(jsonObject.toJSONString()));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.editInfor, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (Utils.getCode(UserProfileActivity.this, JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result)))) {
                    // The local name changes only after the server accepts it, and the stored copy
                    // uses the key USERNAME, which is the key MainActivity reads back at start.
                    Constant.USERNAME = name;
                    Utils.saveData(UserProfileActivity.this, "USERNAME", name);
                    Utils.showToast(UserProfileActivity.this, "保存成功");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
}
