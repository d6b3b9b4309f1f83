/*
 * Shows a two-button update dialog. Choosing download passes Url.apk to the system in an
 * ACTION_VIEW intent, and whichever app handles that URI fetches the file.
 */
package com.valbetec.wyfly.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 版本更新提示
 */
public class UpdateManager {
    private Context context;

    /**
     * An Activity context is expected, since AlertDialog needs a window token and startActivity
     * from other contexts needs FLAG_ACTIVITY_NEW_TASK.
     */
    public UpdateManager(Context context) {
        this.context = context;
    }

    public void showNoticeDialog() {
        new AlertDialog.Builder(context)
                .setTitle("软件版本更新")
                .setMessage("有最新的软件包，是否下载？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the dialog before handing off, so it is not left open when the
                        // user comes back.
                        dialog.dismiss();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Url.apk)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
