/*
 * Shows a chat with the user id from the intent as one text line per message. Text and red-packet
 * messages both go through send, which hands the message to the chat SDK and rebuilds the lines
 * from the conversation's message list. A red packet is paid in RedActivity, and only when it
 * returns RESULT_OK is a message sent carrying its id.
 */
package com.valbetec.wyfly.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.valbetec.wyfly.LYHelper;
import com.valbetec.wyfly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 与律师（userId）的会话：发送消息和红包
 */
public class ChatActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final int REQUEST_RED = 1;
    private String toChatUsername;
    /**
     * refresh rebuilds texts from this list index for index, so a ListView position equals the
     * message index that onItemClick reads.
     */
    private List<EMMessage> messages;
    private List<String> texts = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_layout);
        toChatUsername = getIntent().getStringExtra("userId");
        EaseUser user = LYHelper.getInstance().getContactList().get(toChatUsername);
        // The title uses server_name when is_server is true, else the contact's nickname, and else
        // the raw id. For example, a user with no saved contact shows their user name.
        String title = getIntent().getBooleanExtra("is_server", false) ? getIntent().getStringExtra("server_name")
                : user != null && user.getNick() != null ? user.getNick() : toChatUsername;
        ((TextView) findViewById(R.id.title)).setText(title);
        content = (EditText) findViewById(R.id.content);
        messages = EMClient.getInstance().chatManager().getConversation(toChatUsername).getAllMessages();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refresh();
    }

    private void refresh() {
        texts.clear();
        for (EMMessage message : messages) {
            // A message carrying a red_id attribute gets the [红包] prefix before its text.
            texts.add(message.getStringAttribute("red_id", null) != null ? "[红包] " + message.getBody().getMessage() : message.getBody().getMessage());
        }
        adapter.notifyDataSetChanged();
    }

    private void send(EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
        refresh();
    }

    public void tosend(View v) {
        // Blank or whitespace-only input sends nothing, while other input is sent untrimmed and
        // the box is then cleared.
        if (content.getText().toString().trim().length() > 0) {
            send(EMMessage.createTxtSendMessage(content.getText().toString(), toChatUsername));
            content.setText("");
        }
    }

    public void tored(View v) {
        // REQUEST_RED lets onActivityResult tell this result apart, and RedActivity is told who
        // the packet is for.
        startActivityForResult(new Intent(this, RedActivity.class).putExtra("toChatUsername", toChatUsername), REQUEST_RED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 支付成功的红包（id、祝福语 name）作为一条消息发出
        if (requestCode == REQUEST_RED && resultCode == RESULT_OK) {
            EMMessage message = EMMessage.createTxtSendMessage(data.getStringExtra("name"), toChatUsername);
            // refresh and onItemClick both look for this red_id attribute to recognize a red
            // packet.
            message.setAttribute("red_id", data.getStringExtra("id"));
            send(message);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only red-packet rows react to a tap, and plain text rows do nothing.
        if (messages.get(position).getStringAttribute("red_id", null) != null) {
            startActivity(new Intent(this, RedDetailsActivity.class));
        }
    }
}
