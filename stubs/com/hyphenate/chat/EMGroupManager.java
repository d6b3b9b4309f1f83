package com.hyphenate.chat;

/*
 * Stand-in for the Hyphenate chat SDK's EMGroupManager: the app keeps no groups, so there is nothing to load.
 */
public class EMGroupManager {
    public void loadAllGroups() {
    }
}
