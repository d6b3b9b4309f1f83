package com.hyphenate.chat;

/*
 * Stand-in for the Hyphenate chat SDK's EMChatManager: conversations kept in memory, by user name.
 */

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

    public void loadAllConversations() {
    }

    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /**
     * Stores the message locally only; the real SDK sends it to the server.
     */
    public void sendMessage(EMMessage message) {
        getConversation(message.getTo()).getAllMessages().add(message);
    }
}
