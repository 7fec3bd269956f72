// Stand-in for the JiaXin customer-service chat SDK UI (com.jxccp, not served): the chat screen; no agent answers, sent messages are listed only.
package com.jxccp.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jxccp.im.chat.manager.JXImManager;
import com.jxccp.im.chat.mcs.entity.JXWorkgroup;
import com.jxccp.ui.JXUiHelper;

public class JXChatUIActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String username = getIntent().getStringExtra("jx_username");
        String displayName = getIntent().getStringExtra("jx_skills_displayName");
        if (!TextUtils.isEmpty(username)) {
            JXImManager.McsUser.getInstance().setLastWorkgroup(JXUiHelper.getInstance().getSuborgId(), new JXWorkgroup(username, displayName));
        }
        setTitle(displayName);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(displayName);
        root.addView(title);
        final TextView messages = new TextView(this);
        root.addView(messages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        final EditText input = new EditText(this);
        root.addView(input);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!text.isEmpty()) {
                    // Sent text is only appended to this local view; unlike the SDK's chat screen,
                    // nothing goes to the chat service and no agent reply ever arrives.
                    messages.append(text + "\n");
                    input.setText("");
                }
            }
        });
        root.addView(send);
        setContentView(root);
    }
}
