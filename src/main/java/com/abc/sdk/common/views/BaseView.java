/*
 * A LinearLayout base that holds one content view, mainView, taken either from a layout resource
 * or from views passed in; each constructor picks how it is arranged. The sized constructor
 * measures the inflated view at its natural size and compares it with the screen height to add top
 * padding that centers it vertically. Because the class is abstract and never defines onClick,
 * each concrete subclass must supply the click handling. isInterceptingBack and
 * onVisibilityChanged2 are no-op defaults that subclasses can override.
 */
package com.abc.sdk.common.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.abc.sdk.common.util.Logger;

// 所有视图的基类
public abstract class BaseView extends LinearLayout implements View.OnClickListener {
	/**
	 * Set only by the constructors that inflate a layout resource; the other constructors leave it
	 * null.
	 */
	LayoutInflater inflater;

	/**
	 * Null after the context-only constructor until setMainViewAsWebView assigns it.
	 */
	public View mainView;

	public BaseView(Context context) {
		super(context);

	}

	public BaseView(Context context, int viewId) {
		super(context);

		inflater = LayoutInflater.from(context);
		// With a null root the layout's own root parameters are not applied, so the parameters are
		// set explicitly afterwards.
		mainView = inflater.inflate(viewId, null);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mainView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param viewId
	 *            要加载的布局资源
	 * @param width
	 *            mainView的宽度
	 * @param height
	 *            mainView的高度
	 * @param role
	 *            0:按测量高度将mainView居中，1：按传入的height将mainView居中
	 */
	public BaseView(Context context, int viewId, int width, int height, int role) {
		super(context);

		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);

		inflater = LayoutInflater.from(context);
		mainView = inflater.inflate(viewId, null);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(width, height));

		// UNSPECIFIED specs measure the view's natural size, ignoring the width and height passed
		// in; the result only decides the padding.
		int width1 = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		int height1 = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		mainView.measure(width1, height1);
		int mHeight = mainView.getMeasuredHeight();
		int mWidth = mainView.getMeasuredWidth();

		// 获取窗口管理对象以得到屏幕高度
		WindowManager wm = (WindowManager) this.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int screenHeight = outMetrics.heightPixels;
		Log.e("real view data", width + "   .....   " + height);
		Log.e("measure data", mWidth + "   :   " + mHeight);
		// Padding is added only when the screen is taller than the measured view. Example for role
		// 0: screen 1920 and measured 800 gives a top padding of 560. A role other than 0 or 1
		// adds no padding.
		if (screenHeight > mHeight) {
			if (role == 0) {
				this.setPadding(0, (screenHeight - mHeight) / 2, 0, 0);
			} else if (role == 1) {
				// Uses the caller's height, although the guard checks the measured one. For
				// example, height 600 on a 1920 screen gives 660.
				this.setPadding(0, (screenHeight - height) / 2, 0, 0);
			}

		}

		Logger.logError("loginView - width=" + mWidth + ",height=" + mHeight);

		// No parameters are passed here, so the view keeps the width and height set on it earlier.
		addView(mainView);
	}

	public BaseView(Context context, View mainView) {
		super(context);

		this.mainView = mainView;
		this.mainView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		addView(this.mainView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}

	public BaseView(Context context, View topView, View mainView) {
		super(context);

		this.setOrientation(VERTICAL);

		// The top view wraps its content, and the main view below it takes the remaining height.
		addView(topView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		this.mainView = mainView;
		this.mainView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(this.mainView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}
	
	
	public boolean isInterceptingBack(){
		return false;
	}

	public void onVisibilityChanged2(boolean visible) {
	}

	/**
	 * Existing children are not removed, so the web view is added after any view the constructor
	 * already placed.
	 */
	public void setMainViewAsWebView(WebView view) {
		this.setOrientation(LinearLayout.VERTICAL);
		this.mainView = view;
		addView(this.mainView);
	}

}
