/*
 * Answers profile lookups from LYHelper's contact map and writes the current user's avatar bytes
 * to the app's private storage.
 */
package com.valbetec.wyfly;

import android.content.Context;
import android.util.Log;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The chat profiles: contacts' info and the current user's avatar.
 */
public class UserProfileManager {
    private Context context;

    public UserProfileManager(Context context) {
        this.context = context;
    }

    public void asyncGetUserInfo(String username, EMValueCallBack<EaseUser> callback) {
        EaseUser user = LYHelper.getInstance().getContactList().get(username);
        // The callback runs at once on the calling thread, and an unknown name gets a new EaseUser
        // holding only that name, so it never receives null.
        callback.onSuccess(user != null ? user : new EaseUser(username));
    }

    /**
     * 保存当前用户的聊天头像
     */
    public void uploadUserAvatar(byte[] data) {
        try {
            // The current chat user is in the file name, so each account gets its own file, and
            // MODE_PRIVATE overwrites an earlier one.
            FileOutputStream out = context.openFileOutput("avatar_" + EMClient.getInstance().getCurrentUser(), Context.MODE_PRIVATE);
            out.write(data);
            out.close();
        } catch (IOException e) {
            Log.e("avatar", String.valueOf(e));
        }
    }
}
