/*
 * Shows customer service contacts: a hotline line and a QQ line built from two stored values put
 * into string templates, plus a services section that is shown or hidden by a device flag. On
 * attach it shows the title bar, two menu items and a contact-us title, and on detach it hides
 * them again.
 */
package com.abc.sdk.login.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.entity.DeviceInfo;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.utils.ResUtil;

public class CustomerServicesView extends BaseView {
    private BaseActivity activity = null;
    private TextView hotlineText;
    private TextView qqText;
    LinearLayout servicesLayout;

    public CustomerServicesView(BaseActivity context) {
        super(context, ResUtil.getLayoutId(context, "abc_customer_services_view"));
        activity = context;
        initViews();
    }

    private void initViews() {
        hotlineText = (TextView) findViewById(ResUtil.getId(activity, "abc_s_hotline_tv"));
        qqText = (TextView) findViewById(ResUtil.getId(activity, "abc_s_qq_tv"));

        // Both lines start empty, so a missing stored value leaves its line blank and does not
        // keep the text from the layout.
        hotlineText.setText("");
        qqText.setText("");

        // Goes by the calls as written: the stored app name fills the QQ line and the stored app
        // code fills the hotline line.
        String esidqq = SdkPreferences.getAppName(activity);
        String esidphone = SdkPreferences.getAppCode(activity);
        
        if (esidphone != null && !"".equals(esidphone)) {
            String hotlinetext = ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_hotline"));
            // Every lowercase "x" in the template is replaced by the stored value.
            hotlineText.setText(hotlinetext.replace("x", esidphone));
        }

        if (esidqq != null && !"".equals(esidqq)) {
            String qqtext = ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_qq"));
            qqText.setText(qqtext.replace("x", esidqq));
        }
        
        servicesLayout = (LinearLayout)findViewById(ResUtil.getId(activity, "abc_s_4"));
        // Only a flag of exactly 0 hides the section; any other value shows it.
        if (DeviceInfo.DeviceEnvFlags.serviceFlag == 0) {
            servicesLayout.setVisibility(View.GONE);
        } else {
            servicesLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        activity.showTitleBar(true);
        // The menu count 2 set here is reset to 0 in onDetachedFromWindow.
        activity.showMenuItems(View.VISIBLE, 2);
        activity.setTitleDesc(View.VISIBLE,
                ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_login_contactus_tv1")));
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View arg0) {
    }

    @Override
    protected void onDetachedFromWindow() {
        activity.showTitleBar(false);
        activity.setTitleDesc(View.GONE, "");
        activity.showMenuItems(View.GONE, 0);
        super.onDetachedFromWindow();
    }
}
