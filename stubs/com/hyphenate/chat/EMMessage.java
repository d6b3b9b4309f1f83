/*
 * Keeps only text, recipient and string attributes; real messages also carry an id and time.
 */
package com.hyphenate.chat;

/*
 * Stand-in for the Hyphenate chat SDK's EMMessage: a text message with string attributes.
 */

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    private final EMTextMessageBody body;
    private final String to;
    private final Map<String, String> attributes = new HashMap<String, String>();

    private EMMessage(String content, String to) {
        this.body = new EMTextMessageBody(content);
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(content, username);
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        return attributes.containsKey(key) ? attributes.get(key) : defaultValue;
    }
}
