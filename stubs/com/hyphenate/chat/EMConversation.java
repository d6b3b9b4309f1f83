package com.hyphenate.chat;

/*
 * Stand-in for the Hyphenate chat SDK's EMConversation: the messages of one conversation, in memory.
 */

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    public List<EMMessage> getAllMessages() {
        return messages;
    }
}
