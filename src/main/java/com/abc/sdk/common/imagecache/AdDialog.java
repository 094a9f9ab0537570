/*
 * Shows an advertisement bitmap in a full-screen, non-cancelable dialog with a three-second
 * countdown, and reports the outcome to an AdListener before dismissing itself. The constructor
 * builds the view and the timer, and show() starts the countdown. When the countdown ends or the
 * countdown text is tapped, a completed display is reported. A tap on the image opens the click
 * URL and reports a click, and an error while building the view reports a failure. dismiss() stops
 * the timer whenever one exists.
 */
package com.abc.sdk.common.imagecache;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.utils.ResUtil;

/**
 * 广告播放界面
 */
public class AdDialog extends Dialog implements View.OnClickListener{

    public enum AdEvent {ADVERTISEMENT_DISPLAY_SUCCESS, ADVERTISEMENT_CLICK_SUCCESS, ADVERTISEMENT_FAIL, ADVERTISEMENT_CANCEL}
    private ImageView adImageView;
    private CountDownTimer countDownTimer = null;
    private Bitmap adBitmap = null;
    private AdListener listener;
    private String clickUrl;
    private TextView countdownTextView;
    private Activity activity;
    /**
     * Both the timer length and the source of the seconds shown; 3000 ms is displayed as 3.
     */
    private long remainingMillis = 3000;

    public AdDialog(Activity context, AdListener listener, Bitmap bitmap, String clickUrl) {
        super(context, ResUtil.getStyleId(context, "abc_full_dialog_window"));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//此句代码是设置背景透明
        // With cancel disabled, the back key does not close the dialog; only the countdown or a
        // tap ends it.
        setCancelable(false);
        activity = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);//此句代码是去除标题
        this.listener = listener;
        this.clickUrl = clickUrl;
        adBitmap = bitmap;
        // Runs after listener is assigned because its failure path reports through the listener.
        // It also runs before the timer exists, which is why dismiss() checks the timer for null.
        initView(context);
        //创建一个 countDown 实现每1秒的业务操作，总共3秒时间
        countDownTimer = new CountDownTimer(remainingMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Counts its own ticks instead of using millisUntilFinished, so after two ticks
                // the text shows (3000 - 2000) / 1000 = 1.
                remainingMillis = remainingMillis - 1000;
                int id = ResUtil.getStringId(activity, "abc_singlegame_text");
                String text = String.format(ResourceHelper2.getString(activity, id), remainingMillis/1000);
                countdownTextView.setText(text);
            }
            @Override
            public void onFinish() {
                int id = ResUtil.getStringId(activity, "abc_singlegame_text");
                String text = String.format(ResourceHelper2.getString(activity, id), 0);
                countdownTextView.setText(text);
                listener.onAdEvent(AdEvent.ADVERTISEMENT_DISPLAY_SUCCESS);
                dismiss();
            }
        };
    }
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            View contentView = inflater.inflate(ResUtil.getLayoutId(context, "abc_singlegame_advertisement"), null);
            setContentView(contentView);
            adImageView = contentView.findViewById(ResUtil.getId(context, "abc_singlegame_ad"));
            // A null bitmap leaves the image empty, but the countdown still runs.
            if (adBitmap != null) {
                adImageView.setImageBitmap(adBitmap);
            }
            adImageView.setOnClickListener(this);

            countdownTextView = contentView.findViewById(ResUtil.getId(context, "abc_singlegame_ad_txt"));
            countdownTextView.setOnClickListener(this);
            String text = String.format(ResourceHelper2.getString(getContext(), ResUtil.getStringId(context, "abc_singlegame_text")), remainingMillis/1000);
            countdownTextView.setText(text);
        } catch (Exception ex) {
            // Any exception while inflating or finding views reports a failure and closes the
            // dialog.
            Logger.logErrorText("UI hava a problem");
            listener.onAdEvent(AdEvent.ADVERTISEMENT_FAIL);
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId(getContext(), "abc_singlegame_ad")) {
            // With no click URL, a tap on the image does nothing and the countdown continues.
            if (clickUrl != null && !clickUrl.equals("")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(clickUrl);
                    intent.setData(uri);
                    activity.startActivity(intent);
                } catch (Exception ex) {
                    // The finally block still runs after this return, so a click is reported and
                    // the dialog closed even when no activity can open the URL.
                    return;
                } finally {
                    listener.onAdEvent(AdEvent.ADVERTISEMENT_CLICK_SUCCESS);
                    dismiss();
                }
            }
        } else if ( v.getId() == ResUtil.getId(getContext(), "abc_singlegame_ad_txt")) {
            listener.onAdEvent(AdEvent.ADVERTISEMENT_DISPLAY_SUCCESS);
            dismiss();
        }
    }

    @Override
    public void show() {
        // Starting the timer here rather than in the constructor makes the countdown begin when
        // the dialog is shown.
        if (countDownTimer != null) {
            countDownTimer.start();
        }
        super.show();
    }

    public interface AdListener {
        void onAdEvent(AdDialog.AdEvent result);
    }
}
