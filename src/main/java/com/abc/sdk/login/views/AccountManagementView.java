/*
 * Builds in code the account-management home page from session values: the username from
 * SdkSession.getSessionToken and the bound phone from getSessionStringD, both trimmed. refresh
 * fills in the texts and, by whether the phone is empty, shows either the bind button or the
 * change and unbind pair. Each button pushes its page onto the hosting activity's view stack,
 * except pay records, which asks the host to show its deal view. That works only when the host is
 * a ManagementCenterActivity or a ServerCenterActivity. The title bar and menu items are on while
 * attached and switched off again on detach.
 */
package com.abc.sdk.login.views;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.login.ManagementCenterActivity;
import com.abc.sdk.login.ServerCenterActivity;
import com.abc.sdk.utils.ResUtil;

/**
 * 账号管理首页: the signed-in account and its bound phone, with the ways on to modify the
 * password, bind / change / unbind the phone and see the pay records. The texts are read again
 * each time the page comes back on screen, so a new binding shows at once.
 */
public class AccountManagementView extends BaseView {
    private BaseActivity activity;
    private TextView accountText;
    private TextView phoneText;
    private Button modifyPasswordButton;
    private Button bindButton;
    private Button changeBindButton;
    private Button unbindButton;
    private Button dealButton;

    public AccountManagementView(BaseActivity activity) {
        super(activity);
        this.activity = activity;

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // The padding scales with screen density: at density 3.0 it is 48 px on each side.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        accountText = new TextView(activity);
        content.addView(accountText);
        phoneText = new TextView(activity);
        content.addView(phoneText);

        // Every button goes through addButton, so all of them share this view's onClick.
        modifyPasswordButton = addButton(content, ResourceHelper2.getString(activity, ResUtil.getStringId(activity, "abc_modify_password_title")));
        bindButton = addButton(content, ResourceHelper2.getString(activity, ResUtil.getStringId(activity, "abc_bind_title")));
        changeBindButton = addButton(content, "更换手机");
        unbindButton = addButton(content, ResourceHelper2.getString(activity, ResUtil.getStringId(activity, "abc_unbind_title")));
        dealButton = addButton(content, "充值记录");

        setOrientation(VERTICAL);
        mainView = content;
        addView(mainView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Buttons are appended in the order of the calls, which sets their order on screen.
     */
    private Button addButton(LinearLayout content, String text) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(this);
        content.addView(button);
        return button;
    }

    private String getUsername() {
        return SdkSession.getSessionToken(activity).trim();
    }

    private String getBoundPhone() {
        // Trimmed, so a phone saved as blanks counts as unbound in refresh.
        return SdkSession.getSessionStringD(activity).trim();
    }

    /**
     * An unbound account offers binding; a bound one offers changing and unbinding.
     */
    private void refresh() {
        accountText.setText("账号：" + getUsername());
        String phone = getBoundPhone();
        // Only an empty string means unbound: a stored number shows with the change and unbind
        // buttons, while an empty or blank value shows 未绑定 and the bind button.
        boolean bound = !"".equals(phone);
        phoneText.setText("手机：" + (bound ? phone : "未绑定"));
        bindButton.setVisibility(bound ? View.GONE : View.VISIBLE);
        changeBindButton.setVisibility(bound ? View.VISIBLE : View.GONE);
        unbindButton.setVisibility(bound ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs first and on every re-attach, so coming back from a bind or unbind page shows the
        // new phone.
        refresh();
        activity.showTitleBar(true);
        // Undone by showMenuItems(View.GONE, 0) in onDetachedFromWindow.
        activity.showMenuItems(View.VISIBLE, 1);
        activity.setTitleDesc(View.VISIBLE, "账号管理");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        activity.showTitleBar(false);
        activity.setTitleDesc(View.GONE, "");
        activity.showMenuItems(View.GONE, 0);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (v == modifyPasswordButton) {
            // Opens with the username as it is at tap time.
            activity.pushViewToStack(new ModifyPasswordView(activity, getUsername(), false));
        } else if (v == bindButton) {
            activity.pushViewToStack(new BindPhoneView(activity));
        } else if (v == changeBindButton) {
            // Changing and unbinding both use UnbindPhoneView, told apart by the boolean passed
            // in.
            activity.pushViewToStack(new UnbindPhoneView(activity, true));
        } else if (v == unbindButton) {
            activity.pushViewToStack(new UnbindPhoneView(activity, false));
        } else if (v == dealButton) {
            // Under any other host activity the pay-record button does nothing.
            if (activity instanceof ManagementCenterActivity) {
                ((ManagementCenterActivity) activity).showView(ViewIdType.DEAL_VIEW_ID.getValue());
            } else if (activity instanceof ServerCenterActivity) {
                ((ServerCenterActivity) activity).showView(ViewIdType.DEAL_VIEW_ID.getValue());
            }
        }
    }
}
