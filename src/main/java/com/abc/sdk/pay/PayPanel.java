package com.abc.sdk.pay;

import android.view.View;

/**
 * One pane of the pay screen (the method list on the left, a method's page on the right). Not a View
 * itself: getView2 builds the view that PayActivity puts into its pane.
 */
public abstract class PayPanel {

	public abstract View getView2();

	/**
	 * Called once the view is built; by default it runs initView then initListeners, so pages that
	 * only override those two get their buttons wired.
	 */
	public void refresh() {
		// A subclass that overrides refresh must call initView and initListeners itself, or its
		// buttons stay unwired.
		initView();
		initListeners();
	}

	public void initView() {
	}

	public void initListeners() {
	}
}
