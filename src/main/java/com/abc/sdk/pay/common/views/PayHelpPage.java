/*
 * Inflates the help layout and shows the activity's help text as HTML, or an empty string when
 * helpInfo is null. refresh does nothing, so the text is set only when getView2 builds the view.
 */
package com.abc.sdk.pay.common.views;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.abc.sdk.pay.PayActivity;
import com.abc.sdk.pay.PayPanel;
import com.abc.sdk.utils.ResUtil;

public class PayHelpPage extends PayPanel {
    protected PayActivity activity;
    protected TextView helpText;

    public PayHelpPage(PayActivity m) {
        activity = m;
    }

    @Override
    public void refresh() {

    }

    @Override
    public View getView2() {
        View rootView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "abc_pay_help_view"), null);
        helpText = (TextView) rootView.findViewById(ResUtil.getId(activity, "abc_pay_help"));
        helpText.setText(Html.fromHtml(activity.helpInfo != null ? activity.helpInfo : ""));
        refresh();
        return rootView;
    }

}
