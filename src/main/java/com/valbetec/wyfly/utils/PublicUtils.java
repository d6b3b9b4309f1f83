/*
 * Static helpers for the app: building order request parameters behind a loading dialog, loading a
 * remote avatar on a worker thread and posting it to the view, Base64 encoding and decoding of
 * strings, a Luhn check on bank card numbers, a year list for pickers, the installed version name,
 * and refreshing a chat contact's nickname and avatar. setAvatar relies on getPicture for the
 * blocking download. The other methods stand alone and keep no shared state.
 */
package com.valbetec.wyfly.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.easeui.domain.EaseUser;
import com.lidroid.xutils.http.RequestParams;
import com.valbetec.wyfly.Constant;
import com.valbetec.wyfly.LYHelper;
import com.valbetec.wyfly.customclass.MyImage;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class PublicUtils {


    /**
     * 下单
     */
    public static void createOrder(Context context, String lid, String type, String service_id) {
        Dialog dialog = Utils.getLoadingDialog(context);
        dialog.show();
        RequestParams params = new RequestParams();
        // uid always comes from Constant.UID. The optional arguments that are null are left out of
        // the body rather than sent empty.
        params.addBodyParameter("uid", Constant.UID);
        if (lid != null)
            params.addBodyParameter("lid", lid);
        if (type != null)
            params.addBodyParameter("type", type);
        if (service_id != null)
            params.addBodyParameter("service_id", service_id);
    }

    public static void setAvatar(final MyImage useravatar, final String avatarPath, final Drawable drawable) {
        try {
            // The download runs on a new thread because getPicture blocks on network I/O. The
            // catch below only covers failures in creating or starting the thread, since download
            // errors are handled inside getPicture.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = getPicture(avatarPath);
                    // The bitmap is posted back to the view's thread; when the download or decode
                    // fails it is null and the given drawable is shown instead.
                    useravatar.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null)
                                useravatar.setImageBitmap(bitmap);
                            else if (drawable != null)
                                useravatar.setImageDrawable(drawable);
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            if (drawable != null)
                useravatar.setImageDrawable(drawable);
        }
    }

    /**
     * Blocking download and decode of an image from a URL. Android rejects network access on the
     * main thread, so callers such as setAvatar call it from a worker thread.
     */
    public static Bitmap getPicture(String path) {
        Bitmap bm = null;
        try {
            URL vu = new URL(path);
            URLConnection conn = vu.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            // null is returned on URL or I/O errors.
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * 根据当前年份返回一个 String[] {"全部", 今年 + "年", ..., "1949年"}
     */
    public static String[] getYears() {
        // Time.year holds the full year. The array length is year − 1947: slot 0 for the label
        // plus one slot per year from 1949 through the current year inclusive. Year i goes to
        // index year − i + 1, so the current year sits at index 1 and 1949 at the last index.
        Time t = new Time();
        t.setToNow();
        String[] years = new String[t.year + 2 - 1949];
        years[0] = "全部";
        for (int i = t.year; i > 1948; i--) {
            years[t.year - i + 1] = i + "年";
        }
        return years;
    }

    public static String getDecrypt(String str) {
        String res = " {\"code\":201,\"msg\":\"数据读取出错，请稍后重试\"}";
        try {
            // Plain Base64 decoding into a string in the platform default charset. Any failure,
            // such as a null or malformed input, returns the canned JSON with code 201 (note its
            // leading space) so callers can parse it like a server reply.
            res = new String(Base64.decode(str.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
        }
        return res;
    }

    public static String getEncryption(String str) {
        // Base64.DEFAULT wraps output lines and appends a newline, so the result may contain line
        // breaks. A null input throws.
        return new String(Base64.encode(str.getBytes(), Base64.DEFAULT));
    }

    /**
     * 校验银行卡卡号
     */
    public static boolean checkCard(String cardstr) {
        char[] chs = cardstr.toCharArray();
        int sum = 0;
        int j = 1;
        // j counts positions from the right, starting at the digit before the check digit, so
        // index length − 1 − j walks leftward over every digit except the last. Odd j positions
        // are doubled, and a two-digit product counts as its digit sum, e.g. 7 doubled is 14,
        // counted as 1 + 4 = 5.
        for (int i = cardstr.length() - 2; i > -1; i--) {
            if (j % 2 == 1) {
                int z = Integer.parseInt("" + chs[cardstr.length() - 1 - j]);
                z = z * 2;
                if (z > 9) {
                    sum += z / 10 + z % 10;
                } else {
                    sum += z;
                }
            } else {
                int z = Integer.parseInt("" + chs[cardstr.length() - 1 - j]);
                sum += z;
            }
            j++;
        }
        Log.e("sum", "" + sum);
        // The check digit is added undoubled. Example "59": 5 doubled is 10, counted as 1, plus 9
        // gives 10, so it passes. A non-digit character makes parseInt throw
        // NumberFormatException, and an empty string throws when indexing chs[-1].
        int yushu = Integer.parseInt("" + chs[cardstr.length() - 1]);
        sum = sum + yushu;
        // Returns true when the total is a multiple of ten, as the Luhn check asks.
        return sum % 10 == 0;
    }


    public static String getVersion(Context context) {
        String versionName;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure of the package lookup falls back to the fixed name 1.0.0.
            versionName = "1.0.0";
        }
        return versionName;
    }

    public static void initListener(String username, final String nickname, final String avatar) {
        // Fetches the user's profile asynchronously and, on success, overwrites its avatar and
        // nickname with the given values before saving it as a contact. onError does nothing, so a
        // failed fetch saves nothing.
        LYHelper.getInstance().getUserProfileManager().asyncGetUserInfo(username, new EMValueCallBack<EaseUser>() {
            @Override
            public void onSuccess(EaseUser value) {
                value.setAvatar(avatar);
                value.setNick(nickname);
                LYHelper.getInstance().saveContact(value);
            }

            @Override
            public void onError(int error, String errorMsg) {

            }
        });
    }
}
