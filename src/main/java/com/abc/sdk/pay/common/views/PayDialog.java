package com.abc.sdk.pay.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.sdk.common.imagecache.ImageLoader;
import com.abc.sdk.common.util.StringUtil;
import com.abc.sdk.utils.ResUtil;

/**
 * Dialog with one button whose click goes to the listener passed in: the "payment succeeded" notice,
 * or a notice with an image loaded from a URL (the WeChat service QR code) and a text.
 * Not cancelable, so it ends only through the button.
 */
public class PayDialog extends Dialog {
	private ImageView imageView;
	private TextView textView;
	private Button confirmButton;

	/**
	 * The pay success dialog.
	 */
	public PayDialog(Context context, View.OnClickListener listener) {
		// Shows the success text with no image, since imageUrl is null.
		this(context, listener, null, context.getResources().getString(ResUtil.getStringId(context, "abc_pay_success_des")));
	}

	public PayDialog(Context context, View.OnClickListener listener, String imageUrl, String text) {
		// The style is looked up by name; a name not found gives 0, and Dialog then uses the
		// context's default dialog theme.
		super(context, ResUtil.getStyleId(context, "abc_waiting_dialog"));
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		// Inflated without a parent, so the root's layout_ params are ignored and the dialog
		// window sizes it.
		View rootView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "abc_pay_dialog"), null);
		setContentView(rootView);
		imageView = (ImageView) rootView.findViewById(ResUtil.getId(context, "abc_pay_dialog_img"));
		textView = (TextView) rootView.findViewById(ResUtil.getId(context, "abc_pay_dialog_text"));
		confirmButton = (Button) rootView.findViewById(ResUtil.getId(context, "abc_pay_dialog_confirm"));
		textView.setText(text);
		confirmButton.setOnClickListener(listener);
		// Hidden until a download succeeds, so a blank URL, a failed download or a null bitmap
		// leaves only the text and the button.
		imageView.setVisibility(View.GONE);
		if (!StringUtil.isBlank(imageUrl)) {
			new ImageLoader().load(context, imageUrl, new ImageLoader.OnImageLoadListener() {
				@Override
				public void onResult(ImageLoader.LoadResult result, Bitmap bitmap) {
					if (result == ImageLoader.LoadResult.DOWNLOAD_SUCCESS && bitmap != null) {
						imageView.setImageBitmap(bitmap);
						imageView.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}
}
