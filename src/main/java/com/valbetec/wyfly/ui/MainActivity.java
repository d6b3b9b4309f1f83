/*
 * Sets up the home screen and restores the login session at start. It records the screen size in
 * static w and h, initializes LYHelper, and copies the saved values from the "wyf" preferences
 * into Constant. When a lawyer id was saved, it registers that lawyer through PublicUtils. onClick
 * routes the home buttons, sending My to login unless a UID is present.
 */
package com.valbetec.wyfly.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.valbetec.wyfly.Constant;
import com.valbetec.wyfly.LYHelper;
import com.valbetec.wyfly.R;
import com.valbetec.wyfly.utils.PublicUtils;

/**
 * 首页：阅读、数据、服务和我的
 */
public class MainActivity extends BaseActivity {
    /**
     * Screen size in pixels, set on each onCreate and 0 before the first one.
     */
    public static int w, h;
    public static boolean isConflict = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        ((TextView) findViewById(R.id.title)).setText("首页");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        w = metrics.widthPixels;
        h = metrics.heightPixels;
        // Must come before any code that asks LYHelper for its UserProfileManager.
        LYHelper.getInstance().init(this);
        // 读取 LoginActivity 保存的登录信息
        SharedPreferences sp = getSharedPreferences("wyf", MODE_PRIVATE);
        Constant.UID = sp.getString("UID", "");
        Constant.AVATAR = sp.getString("AVATAR", "");
        Constant.USERNAME = sp.getString("USERNAME", "");
        Constant.PHONE = sp.getString("PHONE", "");
        Constant.LUID = sp.getString("LUID", "");
        Constant.LAVATAR = sp.getString("LAVATAR", "");
        Constant.LUSERNAME = sp.getString("LUSERNAME", "");
        Constant.LMOBILE = sp.getString("LMOEBLE", "");
        // 恢复登录时，像 LoginActivity 一样登记律师的昵称和头像
        if (Constant.LUID.length() > 0) {
            PublicUtils.initListener(Constant.LUID, Constant.LUSERNAME, Constant.LAVATAR);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.read:
                startActivity(new Intent(this, ConsultationActivity.class));
                break;
            case R.id.server:
                startActivity(new Intent(this, Server_Housekeeper.class));
                break;
            case R.id.my:
                // A non-empty UID counts as logged in, so the empty default sends the user to
                // LoginActivity.
                startActivity(new Intent(this, Constant.UID.length() > 0 ? MyInformationActivitiy.class : LoginActivity.class));
                break;
            // Any other view must be a TextView whose tag is a numeric string, or the cast or
            // parseInt throws.
            default:
                // 法规、案例、文书、合同、罪名、文章：布局里的 tag 是它们的 type
                startActivity(new Intent(this, DataActivity.class).putExtra("title", ((TextView) v).getText().toString())
                        .putExtra("type", Integer.parseInt((String) v.getTag())));
                break;
        }
    }
}
