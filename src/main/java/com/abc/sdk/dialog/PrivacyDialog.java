/*
 * Shows a non-cancelable privacy consent dialog over an activity and reports the user's choice
 * through a DialogCallback. The constructor inflates the layout by resource name and wires the
 * refuse and agree buttons and the two agreement links. It then hides each link, the joining title
 * and the whole terms row depending on which agreement URLs are stored in SdkPreferences. onClick
 * sends refuse straight to the callback as false. Agree is reported directly in mode 0, or after a
 * server identify call otherwise. A link tap opens ManagementCenterActivity on the matching
 * protocol page.
 */
package com.abc.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.login.ManagementCenterActivity;
import com.abc.sdk.login.views.ViewIdType;
import com.abc.sdk.privacy.ActivationManager;
import com.abc.sdk.privacy.PrivacyDialogHelper;
import com.abc.sdk.utils.ResUtil;

public class PrivacyDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    /**
     * Mode 0 reports agreement at once; any other value first sends activateWithFlag(true).
     */
    private int mode;
    private PrivacyDialogHelper.DialogCallback callback;
    private View termsLayout;
    private TextView regText;
    private int regTextId;
    private TextView privateAgreementText;
    private int privateAgreementId;
    private TextView agreementTitle;
    /**
     * These ids are looked up by name at construction; onClick compares the clicked view's id
     * against them.
     */
    private int refuseButtonId;
    private int agreeButtonId;

    public PrivacyDialog(Activity activity, int mode, final PrivacyDialogHelper.DialogCallback callback) {
        super(activity);
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Feature 1 is FEATURE_NO_TITLE. Android requires it before setContentView, which is why
        // it comes first.
        requestWindowFeature(1);
        setContentView(ResUtil.getLayoutId(activity, "abc_privacy_dialog"));
        // Back press and outside taps cannot close the dialog, so the only way out is through a
        // button callback.
        setCancelable(false);
        this.callback = callback;
        this.activity = activity;
        this.mode = mode;
        TextView desText = (TextView) findViewById(ResUtil.getId(activity, "abc_privacy_des"));
        refuseButtonId = ResUtil.getId(activity, "abc_privacy_refuse");
        Button refuseButton = ((Button) findViewById(refuseButtonId));
        agreeButtonId = ResUtil.getId(activity, "abc_privacy_agree");
        Button agreeButton = ((Button) findViewById(agreeButtonId));
        agreeButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        termsLayout = findViewById(ResUtil.getId(activity, "abc_reg_terms_layout"));
        regTextId = ResUtil.getId(getContext(), "abc_reg_txt");
        regText = ((TextView) findViewById(regTextId));
        regText.setOnClickListener(this);
        // Flag 8 is Paint.UNDERLINE_TEXT_FLAG, which makes the agreement text look like a link.
        regText.getPaint().setFlags(8);
        privateAgreementId = ResUtil.getId(getContext(), "abc_private_agreement_protocal");
        privateAgreementText = ((TextView) findViewById(privateAgreementId));
        privateAgreementText.setOnClickListener(this);
        privateAgreementText.getPaint().setFlags(8);
        String ugPro = SdkPreferences.getGameUrl(getContext());
        String pviPro = SdkPreferences.getPrivateUrl(getContext());
        agreementTitle = ((TextView) findViewById(ResUtil.getId(getContext(), "abc_agreement_and_title")));
        // 8 is GONE and 0 is VISIBLE. For example, with only the game URL stored, the terms row
        // and the registration link show, while the joining title and the privacy link are hidden.
        if (((ugPro == null) || ("".equals(ugPro))) && ((pviPro == null) || ("".equals(pviPro)))) {
            termsLayout.setVisibility(8);
        } else {
            termsLayout.setVisibility(0);
        }
        if (((ugPro == null) || ("".equals(ugPro))) || ((pviPro == null) || ("".equals(pviPro)))) {
            agreementTitle.setVisibility(8);
        } else {
            agreementTitle.setVisibility(0);
        }
        if ((ugPro == null) || ("".equals(ugPro))) {
            regText.setVisibility(8);
        } else {
            regText.setVisibility(0);
        }
        if ((pviPro == null) || ("".equals(pviPro))) {
            privateAgreementText.setVisibility(8);
        } else {
            privateAgreementText.setVisibility(0);
        }
    }

    public void onClick(View v) {
        int clickId = v.getId();
        if (refuseButtonId == clickId) {
            callback.onResult(false);
        } else if (agreeButtonId == clickId) {
            if (mode == 0) {
                callback.onResult(true);
            } else {
                // The activation outcome is not passed on: the callback receives true whether the
                // identify request succeeded, failed or was cancelled.
                ActivationManager.getInstance().activateWithFlag(activity, true, new ActivationManager.ActivationCallback() {
                    public void onResult(boolean isSuccess) {
                        callback.onResult(true);
                    }
                });
            }
        } else if (regTextId == clickId) {
            Intent intent = new Intent(getContext(), ManagementCenterActivity.class);
            // 268435456 is FLAG_ACTIVITY_NEW_TASK. The mc_view_id extra selects which protocol
            // page the activity shows.
            intent.setFlags(268435456);
            intent.putExtra("mc_view_id", ViewIdType.USER_PROTOCOL_VIEW_ID.getValue());
            activity.startActivity(intent);
        } else if (privateAgreementId == clickId) {
            Intent intent = new Intent(getContext(), ManagementCenterActivity.class);
            intent.setFlags(268435456);
            intent.putExtra("mc_view_id", ViewIdType.PRIVATE_PROTOCOL_VIEW_ID.getValue());
            activity.startActivity(intent);
        }
    }
}
