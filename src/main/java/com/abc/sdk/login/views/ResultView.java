/*
 * Builds in code a centred confirmation page that shows the caller's title, the account and the
 * phone. The same title goes onto the activity's title bar while the page is attached, and the bar
 * is hidden again on detach. Tapping confirm pops this page with
 * popViewFromStackWithUpdatedContent, so the page below comes back with updated content.
 */
package com.abc.sdk.login.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.utils.ResUtil;

/**
 * Result page after binding or unbinding a phone: the title passed in, the account and the phone.
 * The button goes back to the page below, refreshed.
 */
public class ResultView extends BaseView {
    private BaseActivity activity;
    /**
     * Kept so the title bar can show it each time the page is attached.
     */
    private String title;
    private Button doneButton;

    /**
     * context builds the widgets, while activity owns the title bar and the view stack; callers
     * may pass the same object for both.
     */
    public ResultView(Context context, BaseActivity activity, String title, String username, String phone) {
        super(context);
        this.activity = activity;
        this.title = title;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        TextView titleText = new TextView(context);
        titleText.setText(title);
        // 18 sp, larger than the account and phone lines under it.
        titleText.setTextSize(18);
        content.addView(titleText);

        TextView accountText = new TextView(context);
        accountText.setText("账号：" + username);
        content.addView(accountText);

        TextView phoneText = new TextView(context);
        phoneText.setText("手机：" + phone);
        content.addView(phoneText);

        doneButton = new Button(context);
        doneButton.setText(ResourceHelper2.getString(context, ResUtil.getStringId(context, "abc_confirm")));
        doneButton.setOnClickListener(this);
        content.addView(doneButton);

        setOrientation(VERTICAL);
        mainView = content;
        addView(mainView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        activity.showTitleBar(true);
        activity.setTitleDesc(View.VISIBLE, title);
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
        if (v == doneButton) {
            // Pops instead of pushing, so confirming returns to the page below rather than
            // stacking another one.
            activity.popViewFromStackWithUpdatedContent();
        }
    }
}
