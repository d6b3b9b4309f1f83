/*
 * Keeps one process-wide helper that owns the chat contact map and the profile manager. init must
 * run before getUserProfileManager returns anything but null, and MainActivity calls it in
 * onCreate. The contacts stored through saveContact are the ones
 * UserProfileManager.asyncGetUserInfo and ChatActivity look up by user name.
 */
package com.valbetec.wyfly;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the chat contacts (by user name) and the user's chat profile.
 */
public class LYHelper {
    private static LYHelper instance = new LYHelper();
    private Map<String, EaseUser> contactList = new HashMap<String, EaseUser>();
    private UserProfileManager userProfileManager;

    public static LYHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        userProfileManager = new UserProfileManager(context.getApplicationContext());
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    public Map<String, EaseUser> getContactList() {
        return contactList;
    }

    /**
     * A second contact with the same user name replaces the first.
     */
    public void saveContact(EaseUser user) {
        contactList.put(user.getUsername(), user);
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }
}
