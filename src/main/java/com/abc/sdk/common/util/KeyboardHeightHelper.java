/*
 * Shrinks an activity's content view to the visible part of the window, so the soft keyboard does
 * not cover it. assist needs the content view already set. The listener it registers keeps the
 * helper alive and adjusts the height on each layout pass.
 */
package com.abc.sdk.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightHelper {
	private View contentView;

	private FrameLayout.LayoutParams contentParams;

	private int lastHeight;

	private KeyboardHeightHelper(Activity activity) {
		contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				adjustContentHeight();
			}
		});
		contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
	}

	private void adjustContentHeight() {
		int visibleHeight = getVisibleHeight();
		// lastHeight starts at 0, so the first pass always applies.
		if (visibleHeight != lastHeight) {
			int screenHeight = contentView.getRootView().getHeight();
			int softKeyBordHigh = screenHeight - visibleHeight;
			// A shortfall over a quarter of the root height counts as a keyboard. With a root of
			// 1920 and a visible height of 1100, the shortfall is 820 > 480, so the height becomes
			// 1100; a visible height of 1850 gives 70, which restores 1920.
			if (softKeyBordHigh > (screenHeight / 4)) {
				contentParams.height = screenHeight
						- softKeyBordHigh;
			} else {
				contentParams.height = screenHeight;
			}
			contentView.requestLayout();
			lastHeight = visibleHeight;
		}
	}

	public static void assist(Activity activity) {
		new KeyboardHeightHelper(activity);
	}

	private int getVisibleHeight() {
		Rect r = new Rect();
		contentView.getWindowVisibleDisplayFrame(r);
		return r.bottom - r.top;
	}
}
