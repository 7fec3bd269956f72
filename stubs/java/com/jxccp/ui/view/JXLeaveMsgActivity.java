// Stand-in for the JiaXin customer-service chat SDK UI (com.jxccp, not served): the leave-a-message screen; messages are kept in memory.
package com.jxccp.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JXLeaveMsgActivity extends Activity {
    public static final List<String> LEFT_MESSAGES = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String skillId = getIntent().getStringExtra("skillId");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setHint("留言");
        root.addView(input);
        Button submit = new Button(this);
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!text.isEmpty()) {
                    // The message is kept only in this static in-memory list, which is lost with
                    // the process; the SDK's screen submits it to the service instead.
                    LEFT_MESSAGES.add(skillId + ":" + text);
                    finish();
                }
            }
        });
        root.addView(submit);
        setContentView(root);
    }
}
