/*
 * Shows the message screen: a shared title bar with a back arrow, and a container that hosts the
 * framework's push-message list fragment.
 */
package com.obdera.chinaacc.exam.bank.jpush;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.ui.AppBaseActivity;
import com.obdera.frame.jpush.ui.MsgInfoFragment;

/**
 * 消息界面（设置里的"消息"）：标题栏加推送消息列表（MsgInfoFragment）
 */
public class MsgActivity extends AppBaseActivity {
    private TextView titleText;
    private ImageView leftIcon;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_msg);
    }

    @Override
    protected void findViews() {
        // Both ids come from activity_msg, so this lookup needs initLayout to have set the content
        // view first.
        titleText = (TextView) findViewById(R.id.public_title);
        leftIcon = (ImageView) findViewById(R.id.public_title_left);
        titleText.setText("消息");
        titleText.setVisibility(View.VISIBLE);
        leftIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);
    }

    @Override
    protected void handleData() {
        // When the activity is recreated, the fragment manager restores the old fragment into
        // msg_container, and this check stops a second copy being stacked on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.msg_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.msg_container, new MsgInfoFragment()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this override adds only the back arrow, which
        // closes the screen.
        super.onClick(v);
        if (v.getId() == R.id.public_title_left) {
            finish();
        }
    }
}
