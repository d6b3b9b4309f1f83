/*
 * Shows the signed-in user's page: avatar, name and a cache-size label, with buttons to the
 * profile, order list, housekeeper services and about screens. onCreate builds the cache label
 * once, from the size of the app's databases folder. onResume reloads the avatar on a worker
 * thread and rereads the name each time the screen returns. toShowVersion asks Url.version for the
 * current version code, then either shows a toast or opens the UpdateManager notice. logout asks
 * LYHelper to log out, empties the shared Constant fields and their saved copies, and closes the
 * screen.
 */
package com.valbetec.wyfly.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valbetec.wyfly.Constant;
import com.valbetec.wyfly.LYHelper;
import com.valbetec.wyfly.R;
import com.valbetec.wyfly.customclass.MyImage;
import com.valbetec.wyfly.utils.DataCleanManager;
import com.valbetec.wyfly.utils.PublicUtils;
import com.valbetec.wyfly.utils.UpdateManager;
import com.valbetec.wyfly.utils.Url;
import com.valbetec.wyfly.utils.Utils;

import java.io.File;

public class MyInformationActivitiy extends BaseActivity {
    private MyImage avatar;
    private TextView username,clear;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinformation_layout);
        ((TextView)findViewById(R.id.title)).setText("我的");
        avatar=(MyImage)findViewById(R.id.avatar);
        username=(TextView)findViewById(R.id.username);
        loadingDialog = Utils.getLoadingDialog(this);
        // Touches outside the dialog don't dismiss it; only the version reply or a failure does.
        loadingDialog.setCanceledOnTouchOutside(false);
        clear=(TextView)findViewById(R.id.clear);
        // Example: with 1.5 MB of databases, the label reads "清除缓存(1.5MB)". The span from index 4
        // colours the bracketed size, since the prefix "清除缓存" is four characters.
        String clearNum="清除缓存("+ Utils.getFormatSize(Utils.getFolderSize(new File("/data/data/"+getPackageName()+"/databases")))+")";
        SpannableStringBuilder ssb = new SpannableStringBuilder(clearNum);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.head)), 4, clearNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        clear.setText(ssb, TextView.BufferType.SPANNABLE);
        // Only lists and logs the database file paths; nothing on screen changes.
        if (new File("/data/data/"+getPackageName()+"/databases").isDirectory())
        {
            File files[]=new File("/data/data/"+getPackageName()+"/databases").listFiles();
            for (File file:files)
            Log.e("path",file.getAbsolutePath());
        }else {
            Log.e("type","ff");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("ava",Constant.AVATAR+"--");
        // The catch covers only creating and starting the thread; getPicture itself runs later on
        // the worker thread.
        try
        {
            // The avatar is fetched off the main thread, since a network load there would throw.
            // The bitmap is then posted back to the view to be set on the UI thread; when it
            // can't be had, the default avatar shows.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap=PublicUtils.getPicture(Constant.AVATAR);
                    avatar.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap!=null)
                                avatar.setImageBitmap(bitmap);
                            else
                                avatar.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
                        }
                    });
                }
            }).start();

        }catch (Exception e) {
            avatar.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
        }
        // Reread on each resume, so a new Constant.USERNAME set elsewhere shows when this screen
        // comes back.
        username.setText(Constant.USERNAME);
    }

    public void onClick(View view)
    {
        // Each row id opens its own screen, and lly1 opens the user's own profile with isedit set
        // to true. Any other id does nothing.
        switch (view.getId())
        {
            case R.id.lly1:
                startActivity(new Intent(MyInformationActivitiy.this,UserProfileActivity.class).putExtra("uid",Constant.UID).putExtra("isedit",true));
                break;
            case R.id.lly2:
                startActivity(new Intent(MyInformationActivitiy.this,MyOrderListActivity.class));
                break;
            case R.id.lly3:
                startActivity(new Intent(MyInformationActivitiy.this,MyHousekeeper.class));
                break;
            default:break;
        }
    }

    public void toAboutUs(View v)
    {
        startActivity(new Intent(this,AboutUs.class));
    }

    public void toClear(View v)
    {
        // After cleaning, the label is reset to the bare text with no size; the size is computed
        // again only in onCreate.
        DataCleanManager.cleanApplicationData(this);
        clear.setText("清除缓存");
    }

    public void toShowVersion(View v)
    {
        loadingDialog.show();
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.version, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Dismissed first, so the dialog closes even when parsing or getPackageInfo
                    // throws.
                    loadingDialog.dismiss();
                    JSONObject version= JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result));
                    Log.e("version",PublicUtils.getDecrypt(responseInfo.result)+"--"+MyInformationActivitiy.this.getPackageManager().getPackageInfo(MyInformationActivitiy.this.getPackageName(),0).versionName);
                    // Only equality counts as current. Example: a reply code of 12 against
                    // installed versionCode 12 gives the up-to-date toast, while 13, or even 11,
                    // opens the update notice.
                    if (version.getIntValue("code")==MyInformationActivitiy.this.getPackageManager().getPackageInfo(MyInformationActivitiy.this.getPackageName(),0).versionCode)
                    {
                        Utils.showToast(MyInformationActivitiy.this,"版本已经是最新版本");
                    }else {
                        UpdateManager manager=new UpdateManager(MyInformationActivitiy.this);
                        manager.showNoticeDialog();
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadingDialog.dismiss();
            }
        });
    }

    public void logout(View view) {
        // The callback is empty, so the local clearing below runs at once and doesn't wait for the
        // chat logout, whatever its outcome.
        LYHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        // Memory is cleared first, then each field is saved as an empty string, so the next read
        // from storage also finds the cleared values.
        Constant.UID="";
        Constant.AVATAR="";
        Constant.PHONE="";
        Constant.USERNAME="";
        Constant.LUSERNAME="";
        Constant.LUID="";
        Constant.LAVATAR="";
        Constant.LMOBILE="";
        Utils.saveData(this,"UID",Constant.UID);
        Utils.saveData(this,"AVATAR",Constant.AVATAR);
        Utils.saveData(this,"USERNAME",Constant.USERNAME);
        Utils.saveData(this,"PHONE",Constant.PHONE);
        Utils.saveData(this,"LUID",Constant.LUID);
        Utils.saveData(this,"LAVATAR",Constant.LAVATAR);
        Utils.saveData(this,"LUSERNAME",Constant.LUSERNAME);
        Utils.saveData(this,"LMOEBLE",Constant.LMOBILE);
        // finish closes only this screen.
        finish();
    }
}
