/*
 * Shows a draggable floating icon that can open a side menu. The view fills its parent and holds
 * one inner AbsoluteLayout, linearLayout, which carries the inflated icon view and, while open,
 * the menu. Dragging the icon moves linearLayout, a tap opens or closes the menu, and releasing
 * after a drag snaps the icon to the nearer screen edge and starts a five-second timer that swaps
 * it for a small edge tab. Most methods read and replace the shared layoutParams field and refresh
 * windowWidth and windowHeight from the display. The view stays invisible until addToWindow makes
 * it visible.
 */
package com.abc.sdk.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.utils.ResUtil;

public class FloatControlView extends AbsoluteLayout {

	/**
	 * Vertical offset of the control view inside the window
	 */
	private int topTitleHeight = 0;
	/**
	 * Inflated layout holding the icon group and the edge tab; it is a child of linearLayout, and
	 * its width and height set the bounds that moveViewByLayout checks.
	 */
	private View controlView;
	/**
	 * Collapses the dragon icon to the screen edge after a delay
	 */
	private CountDownTimer countDownTimer;
	private int windowWidth = 0;
	private int windowHeight = 0;
	/**
	 * Press position saved on ACTION_DOWN, with Y reduced by topTitleHeight; ACTION_UP compares it
	 * with the release point to tell a tap from a drag, then resets it to 0.
	 */
	private int orignalX = 0;
	private int orignalY = 0;
	private LayoutInflater inflater;
	/**
	 * Shared parameters object that is reassigned in many places; moveViewByLayout writes x and y
	 * into whichever object the field holds when it runs, so the touch handler reloads it from
	 * linearLayout before moving.
	 */
	AbsoluteLayout.LayoutParams layoutParams;
	private RelativeLayout dragonIconLayout = null;
	private ImageView dragonImg = null;
	private ImageView dragonVipIcon = null;
	private ImageView dragonHideImg = null;
	private ControllerMenu menue;
	private AbsoluteLayout linearLayout;
	/**
	 * Set by init to the most recently constructed view; getInstance returns null until one has
	 * been built.
	 */
	private static FloatControlView instance = null;

	public FloatControlView(Context context) {
		super(context);
		init();
	}

	public FloatControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public FloatControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("NewApi")
	public FloatControlView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	public static FloatControlView getInstance() {
		return instance;
	}

	/**
	 * linearLayout must be added before initDragonControl, because that method adds controlView
	 * into it.
	 */
	private void init() {
		FloatControlView.instance = this;
		this.setVisibility(View.INVISIBLE);
		inflater = LayoutInflater.from(getContext());
		initWindowWidth();
		linearLayout = new AbsoluteLayout(getContext());
		layoutParams = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
		linearLayout.setLayoutParams(layoutParams);
		this.addView(linearLayout);
		initDragonControl();
		initControlMenue();
	}

	/**
	 * Cancels any pending collapse so it cannot hide the icon while a menu is open, then builds a
	 * new invisible menu that is not yet attached; the tap branch adds it to linearLayout.
	 */
	private void initControlMenue() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		menue = new ControllerMenu(this, null);
		menue.setVisibility(View.INVISIBLE);
	}

	private void initDragonControl() {
		controlView = (View) inflater.inflate(ResUtil.getLayoutId(this
				.getContext(), "abc_dragon_controller"), null);
		controlView.setVisibility(View.VISIBLE);
		int[] location = new int[2];
		controlView.getLocationInWindow(location);
		// topTitleHeight is subtracted from raw Y coordinates in the touch handler and in both
		// moveViewByLayout overloads.
		topTitleHeight = location[1];
		dragonIconLayout = (RelativeLayout) controlView.findViewById(ResUtil
				.getId(this.getContext(), "abc_dragon_icon_layout"));
		dragonImg = (ImageView) controlView.findViewById(ResUtil.getId(this
				.getContext(), "abc_dragon_icon"));
		dragonImg.setBackgroundResource(ResUtil.getDrawableId(this.getContext(),
				"abc_dragon_img"));
		dragonImg.setVisibility(View.VISIBLE);
		dragonVipIcon = (ImageView) controlView.findViewById(ResUtil.getId(this
				.getContext(), "abc_dragon_icon_vip"));
		dragonVipIcon.setVisibility(View.GONE);
		dragonHideImg = (ImageView) controlView.findViewById(ResUtil.getId(
				this.getContext(), "abc_dragon_icon_hide"));
		dragonHideImg.setBackgroundResource(ResUtil.getDrawableId(this
				.getContext(), "abc_dragon_img_hide_right"));
		dragonHideImg.setVisibility(View.INVISIBLE);
		// The tab must be set INVISIBLE before showhideDragon runs, since that method does nothing
		// while the tab is visible; it then snaps the icon to an edge and restarts the timer.
		dragonHideImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int[] location = new int[2];
				controlView.getLocationInWindow(location);
				dragonIconLayout.setVisibility(View.VISIBLE);
				dragonHideImg.setVisibility(View.INVISIBLE);
				showhideDragon();
			}
		});

		dragonImg.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Release coordinates, used only on ACTION_UP for the tap test; the metrics are
				// refreshed on every event so a rotation is picked up.
				int endX = (int) event.getRawX();
				int endY = (int) (event.getRawY() - topTitleHeight);
				initWindowWidth();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Stops the collapse timer so the icon does not shrink in the middle of a
					// gesture.
					if (countDownTimer != null) {
						countDownTimer.cancel();
						countDownTimer = null;
					}
					orignalX = (int) event.getRawX();
					orignalY = (int) (event.getRawY() - topTitleHeight);
					layoutParams = (AbsoluteLayout.LayoutParams) linearLayout
							.getLayoutParams();
					Logger.logErrorText("postion is ================> x="
							+ layoutParams.x + "; y=" + layoutParams.y);
				}
					break;

				case MotionEvent.ACTION_MOVE: {
					// Dragging is allowed only while no menu is open; the raw Y is passed on
					// because moveViewByLayout subtracts topTitleHeight itself.
					if (menue == null || menue.getVisibility() != View.VISIBLE) {
						moveViewByLayout(linearLayout,
								(int) event.getRawX(), (int) event.getRawY());
						layoutParams = (AbsoluteLayout.LayoutParams) linearLayout
								.getLayoutParams();
						Logger.logErrorText("postion is ================> x="
								+ layoutParams.x + "; y=" + layoutParams.y);
					}
				}
					break;

				case MotionEvent.ACTION_UP: {
					// Tap test: a press at (100,400) and a release at (106,395) differ by 6 and 5,
					// both under 10, so this counts as a tap; a release at (130,400) counts as a
					// drag.
					if ((Math.abs(orignalX - endX) < 10)
							&& (Math.abs(orignalY - endY) < 10)) {
						if (menue != null
								&& menue.getVisibility() == View.VISIBLE) {
							// 菜单已打开时点击则收起菜单
							if (menue != null) {
								removeMenu();
							} else {
								moveViewByLayout(linearLayout,
										(int) event.getRawX(),
										(int) event.getRawY());
							}
							showhideDragon();
						} else {
							initControlMenue();
							menue.setVisibility(View.VISIBLE);
							AbsoluteLayout.LayoutParams params;
							int[] location = new int[2];
							controlView.getLocationInWindow(location);
							layoutParams = (AbsoluteLayout.LayoutParams) linearLayout
									.getLayoutParams();
							// The menu opens on the side that has room: with a width of 1080 and
							// the icon at x=300, which is under 540, the icon is pinned so its
							// centre sits half an icon width from the left edge, and the menu
							// starts two thirds of an icon width in, so the two overlap.
							if (location[0] < windowWidth / 2) {
								moveViewByLayout(linearLayout,
										dragonImg.getWidth() / 2, endY);
								menue.dragonMenu
										.setBackgroundResource(ResUtil
												.getDrawableId(getContext(),
														"abc_dragon_left"));
								params = new AbsoluteLayout.LayoutParams(
										AbsoluteLayout.LayoutParams.WRAP_CONTENT,
										layoutParams.height, dragonImg
												.getWidth() * 2 / 3, 0);
								menue.setLayoutParams(params);
								linearLayout.addView(menue);

							} else {
								// Right side: with width 1080, menu 600 and icon 90, controlView
								// moves to 600-30=570 inside linearLayout, and linearLayout moves
								// to 1080-600-60=420, so the icon spans 990 to 1080.
								moveViewByLayout(linearLayout, windowWidth
										- dragonImg.getWidth() / 2, endY);
								menue.dragonMenu
										.setBackgroundResource(ResUtil
												.getDrawableId(getContext(),
														"abc_dragon_right"));

								params = new AbsoluteLayout.LayoutParams(
										AbsoluteLayout.LayoutParams.WRAP_CONTENT,
										layoutParams.height, 0, 0);
								linearLayout.addView(menue);
								AbsoluteLayout.LayoutParams layoutParams;
								// menuWidth is read after the menu is added and refreshVisibility
								// runs, and both offsets below depend on it.
								menue.refreshVisibility();
								params.x = menue.measuredWidth
										- dragonImg.getWidth() / 3;
								params.y = 0;
								linearLayout
										.updateViewLayout(controlView, params);
								layoutParams = (AbsoluteLayout.LayoutParams) linearLayout
										.getLayoutParams();
								layoutParams.x = windowWidth
										- menue.measuredWidth
										- dragonImg.getWidth() * 2 / 3;
								linearLayout.setLayoutParams(layoutParams);

							}

						}
					} else {
						// A release after a drag snaps the icon to the nearer edge, unless a menu
						// is open.
						if (menue == null
								|| menue.getVisibility() != View.VISIBLE) {
							showhideDragon();
						}
					}

					layoutParams = (AbsoluteLayout.LayoutParams) linearLayout
							.getLayoutParams();
					orignalX = orignalY = 0;
				}
					break;

				}
				// Returning true consumes every event, so the icon receives the whole gesture from
				// DOWN to UP.
				return true;
			}
		});
		linearLayout.addView(controlView);
	}

	/**
	 * Window size comes from the default display metrics; it is re-read often because the size
	 * changes with rotation.
	 */
	private void initWindowWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		windowWidth = dm.widthPixels;
		windowHeight = dm.heightPixels;
	}

	/**
	 * Centres controlView on (x, y - topTitleHeight) and ignores the whole move if the view would
	 * cross any screen edge; for example, with width 1080, a view 100 wide and x=1040, the right
	 * edge reaches 1090, which is over 1080, so nothing moves. The edge tab's image is chosen by
	 * which half x is in.
	 */
	private void moveViewByLayout(View view, int x, int y) {
		if (x + controlView.getWidth() / 2 > windowWidth
				|| x - controlView.getWidth() / 2 < 0
				|| y + controlView.getHeight() / 2 > windowHeight
				|| y - controlView.getHeight() / 2 < 0)
			return;
		if (x > windowWidth / 2)
			dragonHideImg.setBackgroundResource(ResUtil.getDrawableId(
					getContext(), "abc_dragon_img_hide_left"));
		else
			dragonHideImg.setBackgroundResource(ResUtil.getDrawableId(
					getContext(), "abc_dragon_img_hide_right"));
		linearLayout.invalidate();
		int left = x - controlView.getWidth() / 2;
		int top = y - topTitleHeight - controlView.getHeight() / 2;
		int right = left + view.getWidth();
		int bottom = top + view.getHeight();
		layoutParams.x = left;
		layoutParams.y = top;
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Positions the view directly through layout() using the icon's size, with viewWidthHeight
	 * added to its right and bottom edges.
	 */
	private void moveViewByLayout(View view, int x, int y, int viewWidthHeight) {
		int left = x - dragonImg.getWidth() / 2;
		int top = y - topTitleHeight - dragonImg.getHeight() / 2;
		int right = left + view.getWidth() + viewWidthHeight;
		int bottom = top + view.getHeight() + viewWidthHeight;
		view.layout(left, top, right, bottom);
	}

	/**
	 * Runs only when the edge tab is not visible. It computes the icon's Y relative to this view,
	 * snaps linearLayout to x=0 or to windowWidth minus the icon width depending on the icon's
	 * screen X, then starts the collapse timer.
	 */
	private void showhideDragon() {
		if (dragonHideImg == null
				|| dragonHideImg.getVisibility() != View.VISIBLE) {
			controlView.setVisibility(View.VISIBLE);
			dragonIconLayout.setVisibility(View.VISIBLE);

			SdkSession.getSessionInt(this.getContext(), "vipLevel");
			SdkSession.getSessionInt(this.getContext(), "vipValid");
			int[] location = new int[2];
			controlView.getLocationOnScreen(location);
			int[] parentLocation = new int[2];
			getLocationOnScreen(parentLocation);
			final int y = location[1] - parentLocation[1];
			initWindowWidth();
			final int finalX;
			if (location[0] > windowWidth / 2) {
				finalX = windowWidth - dragonImg.getWidth();
				dragonHideImg.setBackgroundResource(ResUtil.getDrawableId(
						getContext(), "abc_dragon_img_hide_left"));
			} else {
				finalX = 0;
				dragonHideImg.setBackgroundResource(ResUtil.getDrawableId(
						getContext(), "abc_dragon_img_hide_right"));
			}
			// A new params object replaces the shared field; its height is copied from the
			// previous one, so that field must already be set.
			layoutParams = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					layoutParams.height, finalX, y);
			Logger.logErrorText("postion is ================> x="
					+ layoutParams.x + "; y=" + layoutParams.y);
			updateViewLayout(linearLayout, layoutParams);
			// Runs 5000 ms and ignores the ticks; it is stored in countDownTimer so that
			// ACTION_DOWN, initControlMenue and addToWindow can cancel it.
			countDownTimer = new CountDownTimer(5000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					dragonHideImg.setVisibility(View.VISIBLE);
					dragonIconLayout.setVisibility(View.INVISIBLE);
					int viewX;
					// finalX, fixed when the timer was created, decides the side again, so the tab
					// lands on the same edge the icon was snapped to.
					if (finalX > windowWidth / 2) {
						viewX = windowWidth - dragonHideImg.getWidth();
					} else {
						viewX = 0;
					}
					layoutParams.x = viewX;
					layoutParams.y = y;
					linearLayout.setLayoutParams(layoutParams);
					Logger.logErrorText("postion is ================> x="
							+ layoutParams.x + "; y=" + layoutParams.y);
					linearLayout.invalidate();
				}
			};
			countDownTimer.start();
		}
	}

	/**
	 * The view becomes visible only when an instance exists and SdkSettings.isDebugMode is true;
	 * if it was hidden, the timer is cancelled and the icon is snapped again before it is shown.
	 */
	public void addToWindow() {
		layoutParams = (AbsoluteLayout.LayoutParams) linearLayout
				.getLayoutParams();
		Logger.logErrorText("postion is ================> x="
				+ layoutParams.x + "; y=" + layoutParams.y);
		initWindowWidth();
		if (instance != null && SdkSettings.isDebugMode) {
			if (instance.getVisibility() != View.VISIBLE) {
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				if (dragonImg.getVisibility() == View.VISIBLE) {
					showhideDragon();
				}
			}
			instance.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		initWindowWidth();
		super.dispatchDraw(canvas);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	protected void onAttachedToWindow() {
		initWindowWidth();
		super.onAttachedToWindow();
	}

	/**
	 * Closes any menu, then sets the view to GONE; it stays in the view hierarchy, so addToWindow
	 * can show it again.
	 */
	public void removeFromWindow() {
		if (instance != null) {
			if (menue != null) {
				removeMenu();
			}
			instance.setVisibility(View.GONE);
		}
	}

	/**
	 * Detaches the menu, puts controlView back at (0,0) inside linearLayout, and moves
	 * linearLayout to the left or right edge based on the icon's screen X.
	 */
	public void removeMenu() {
		if (menue != null && linearLayout != null) {
			int[] location = new int[2];
			controlView.getLocationOnScreen(location);
			final int finalX;
			if (location[0] > windowWidth / 2) {
				finalX = windowWidth - dragonImg.getWidth();
			} else {
				finalX = 0;
			}
			menue.setVisibility(View.GONE);
			linearLayout.removeView(menue);
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, layoutParams.height,
					0, 0);
			linearLayout.updateViewLayout(controlView, params);
			// A local variable, so the shared layoutParams field is left unchanged here.
			AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) linearLayout
					.getLayoutParams();
			layoutParams.x = finalX;
			linearLayout.setLayoutParams(layoutParams);

			// Clearing the menu here means the next tap takes the open branch and builds a new
			// one.
			menue = null;
		}
	}

}
