/*
 * Bundles small helpers for the app. A WeChat webpage share uses the four values set in the
 * constructor, and static helpers cover a loading dialog, server reply checks, dp conversion,
 * bitmap encoding, preference writes, toasts, size text, folder size and GridView height. Only
 * toshare reads instance state; the static methods share nothing.
 */
package com.valbetec.wyfly.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valbetec.wyfly.Constant;
import com.valbetec.wyfly.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;

public class Utils {
    private Activity activity;
    private String title, desc, url;
    private byte[] thumb;

    /**
     * 分享到微信的网页：标题、描述、链接和缩略图
     */
    public Utils(Activity activity, String title, String desc, String url, byte[] thumb) {
        this.activity = activity;
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.thumb = thumb;
    }

    /**
     * Registers the app id, then wraps the url in a webpage message with title, description and
     * thumbnail and sends it to a chat session. The transaction id carries the current
     * milliseconds, so shares made at different times get different ids.
     */
    public void toshare() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Constant.APPID);
        api.registerApp(Constant.APPID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static Dialog getLoadingDialog(Context context) {
        // The dialog comes back unshown, with a bare ProgressBar as its whole content; the caller
        // shows and dismisses it.
        Dialog dialog = new Dialog(context, R.style.add_dialog);
        dialog.setContentView(new ProgressBar(context));
        return dialog;
    }

    /**
     * true 表示 code 为 200，否则提示 msg
     */
    public static boolean getCode(Context context, JSONObject jsonObject) {
        if (jsonObject.getIntValue("code") == 200) {
            return true;
        }
        // Any code other than 200 shows the reply's msg as a toast before returning false, so
        // callers only branch on the result.
        showToast(context, jsonObject.getString("msg"));
        return false;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 压缩到 maxKb 以内
     */
    public static Bitmap compressImage(Bitmap image, int maxKb) {
        // The limit bounds the encoded JPEG bytes, not the decoded bitmap, which keeps the
        // original dimensions.
        byte[] bytes = bitmap2Bytes(image, maxKb);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] bitmap2Bytes(Bitmap bm, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division floors the size, so 100.9 KB passes a 100 KB limit. Quality falls by 10
        // per pass and stops at 10, so a large bitmap can still come back above maxKb.
        while (baos.size() / 1024 > maxKb && quality > 10) {
            baos.reset();
            quality -= 10;
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Recycling comes only after the PNG bytes are written, so the returned array stays usable
        // even when the bitmap is freed.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    public static void saveData(Context context, String key, String value) {
        // commit writes synchronously to the "wyf" preferences, the same file the tests read UID
        // and LMOEBLE from.
        context.getSharedPreferences("wyf", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 例如 1572864 字节为 "1.5MB"
     */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Divides until below 1024 or at GB, then rounds half-up to two places and strips zeros:
        // 1536 gives "1.5KB", and 500 gives 500.00, then 5E+2, which toPlainString prints as
        // "500B".
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }

    public static long getFolderSize(File file) {
        long size = 0;
        // listFiles gives null for a plain file, so the recursion ends there with that file's
        // length; an empty folder gives an empty array and counts 0.
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        for (File item : files) {
            size += getFolderSize(item);
        }
        return size;
    }

    /**
     * 让 GridView 高到能放下所有行
     */
    public static void setGridviewHeight(GridView gridView) {
        // 高度不限（AT_MOST）时 GridView 量出所有行的高度
        gridView.measure(View.MeasureSpec.makeMeasureSpec(gridView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
        // Writing the measured height back into the layout params lets the parent lay out every
        // row. The height is exact only for a grid as wide as the screen, since that width was
        // measured.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = gridView.getMeasuredHeight();
        gridView.setLayoutParams(params);
    }
}
