/*
 * Mirrors a view's focus onto an ImageView's selected state, so the image is selected exactly
 * while the watched view holds focus.
 */
package com.abc.sdk.login.views;

import android.view.View;
import android.widget.ImageView;

public class FocusSelectListener implements View.OnFocusChangeListener{
	ImageView imageView;
	public FocusSelectListener(ImageView imageView){
		this.imageView = imageView;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			imageView.setSelected(true);
		}else{	
			imageView.setSelected(false);
		}
	}
}
