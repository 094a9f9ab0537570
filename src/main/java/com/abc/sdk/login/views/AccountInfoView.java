/*
 * Builds in code a page with the new account's username and password and a start-game button. The
 * login is held back until that button is tapped: onClick then hands the stored LoginResult and
 * verifyStatus to LoginActivity.notifyLoginSucceeded. While attached, the page turns on the
 * activity's title bar with the title 账号信息, and it turns the bar off again when detached.
 */
package com.abc.sdk.login.views;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.sdk.LoginResult;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.utils.ResUtil;

/**
 * Shown after a one-key (quick) login: the account and password the server just made for the
 * user. The button enters the game with the login result.
 */
public class AccountInfoView extends BaseView {
    private LoginActivity activity;
    private LoginResult loginResult;
    /**
     * Kept unchanged from the caller so it reaches notifyLoginSucceeded together with the result.
     */
    private int verifyStatus;
    private Button enterButton;

    public AccountInfoView(LoginActivity activity, String username, String password, LoginResult loginResult, int verifyStatus) {
        super(activity);
        this.activity = activity;
        this.loginResult = loginResult;
        this.verifyStatus = verifyStatus;

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp turned into pixels: at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        TextView accountText = new TextView(activity);
        accountText.setText("账号：" + username);
        content.addView(accountText);

        TextView passwordText = new TextView(activity);
        passwordText.setText("密码：" + password);
        content.addView(passwordText);

        enterButton = new Button(activity);
        enterButton.setText(ResourceHelper2.getString(activity, ResUtil.getStringId(activity, "abc_start_game")));
        enterButton.setOnClickListener(this);
        content.addView(enterButton);

        setOrientation(VERTICAL);
        // The column becomes BaseView's mainView and is added at full width with its natural
        // height.
        mainView = content;
        addView(mainView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        activity.showTitleBar(true);
        activity.setTitleDesc(View.VISIBLE, "账号信息");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        activity.showTitleBar(false);
        activity.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (v == enterButton) {
            // The game receives the login only when the user leaves this page through this button.
            LoginActivity.notifyLoginSucceeded(activity, loginResult, verifyStatus);
        }
    }
}
