/*
 * Builds a horizontally scrolling floating menu that is added directly to the WindowManager as an
 * overlay window, and routes taps on its items to SDK screens. Construction inflates the item
 * layout, wires each found item to onClick and calls refreshVisibility, which shows or hides items
 * from stored SDK preferences and then measures the menu. showAt and hide add and remove the
 * window. The static isShowing flag and the static instance, which each constructor overwrites,
 * are shared process-wide. onClick first collapses the owning FloatControlView and hides the menu,
 * then starts an activity chosen by the tapped item's id, or returns without one.
 */
package com.abc.sdk.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.sdk.ABCSdkManager;
import com.abc.sdk.common.entity.RealNameSwitch;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.util.DisplayUtil;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.PreferenceHelper;
import com.abc.sdk.login.views.ViewIdType;
import com.abc.sdk.utils.ResUtil;
import com.privetix.recnow.RecNow;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ControllerMenu extends HorizontalScrollView implements View.OnClickListener {
	WindowManager windowManager = null;
	/**
	 * Height in dp of the scroll view's content. It is passed through DisplayUtil.dpToPx when
	 * dragonMenu is added, so a change only affects menus built afterwards.
	 */
	public static int menuHeight = 50; // 悬浮菜单的高度

	/**
	 * 使用单例模式，但不仍需要用该对象来操作悬浮菜单的显示、隐藏
	 */
	public static ControllerMenu instance = null;

	/**
	 * 悬浮菜单当前的显示状态
	 */
	public static boolean isShowing = false;

	private ShareActivity shareActivity;

	/**
	 * Inflated root holding every item view. It is the only child added to this scroll view and
	 * the view measured in refreshVisibility.
	 */
	public LinearLayout dragonMenu;

	LinearLayout accountLayout, // ABC账号
			modifyAccountLayout,  // 账号管理
			usercentryLayout, // ABC会员中心
			gamezoneLayout, // 游戏中心
			bbsLayout, // 论坛
			servicesLayout,// 客服中心
			privetixLayout, //爱拍
			messageLayout, // 我的消息
			wxstoreLayout, // 微信精灵
			newLayout, // 新闻
			rankLayout, // 排行
			achieveLayout, // 成就
			shareLayout, noticeLayout, giftLayout; //分享 公告 礼包

	ImageView accountImg, usercentryImg, gamezoneImg, bbsImg, servicesImg, privetixImg, messageImg, wxstoreImg, newImg;

	TextView accountText, usercentryText, gamezoneText, bbsText, servicesText, privetixText;

	/**
	 * Set only by refreshVisibility from an unconstrained measure of dragonMenu. They stay 0 if
	 * initViews fails before that call.
	 */
	public int measuredHeight, measuredWidth;

	/**
	 * One params object is reused by every showAt call and replaced by setWMParams. showAt
	 * rewrites size, type, flags, format, gravity and position each time.
	 */
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	/**
	 * In-memory toggle for the recording item, so every new ControllerMenu starts as not
	 * recording.
	 */
	private boolean isRecording = false;

	/**
	 * Set only by the view-based constructor when the view is a FloatControlView. When null,
	 * onClick skips collapsing it.
	 */
	private FloatControlView floatControlView = null;

	public ControllerMenu(View view, WindowManager manager) {
		super(view.getContext());
		
		
		if(view instanceof FloatControlView){
			floatControlView=(FloatControlView)view;
		}
		context = view.getContext();
		windowManager = manager;

		// initial instance
		instance = this;

		// Runs after context and windowManager are set, because initViews and refreshVisibility
		// use context for every resource and preference lookup.
		initViews();
	}

	/**
	 * Same context that is passed to super in both constructors. All ResUtil and SdkPreferences
	 * lookups use it.
	 */
	Context context;

	public ControllerMenu(Context context, WindowManager manager, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		windowManager = manager;
		// initial instance
		instance = this;
		initViews();
	}

	/**
	 * Resolves each item's id from its resource name at runtime through ResUtil. Account,
	 * modify-account and share start GONE; refreshVisibility later decides account and
	 * modify-account, while nothing in this class shows share. The whole body sits in one try, so
	 * any exception ends setup at that point and is only printed; items after it stay unwired.
	 */
	private void initViews() {
		try {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			dragonMenu = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(context, "abc_dragon_menu"), null);

			accountLayout = (LinearLayout) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_account"));
			accountLayout.setOnClickListener(this);
			accountLayout.setVisibility(GONE);

			modifyAccountLayout = (LinearLayout) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_modify_account"));
			modifyAccountLayout.setOnClickListener(this);
			modifyAccountLayout.setVisibility(GONE);

			accountImg = (ImageView) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_account_img"));
			accountText = (TextView) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_account_text"));

			privetixLayout = (LinearLayout) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_privetix"));
			privetixLayout.setOnClickListener(this);

			privetixImg = (ImageView) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_privetix_img"));
			privetixText = (TextView) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_privetix_text"));

			usercentryLayout = (LinearLayout) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_usercentry"));
			usercentryLayout.setOnClickListener(this);

			usercentryImg = (ImageView) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_usercentry_img"));
			usercentryText = (TextView) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_usercentry_text"));

			bbsLayout = (LinearLayout) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_bbs"));
			bbsLayout.setOnClickListener(this);
			bbsImg = (ImageView) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_bbs_img"));
			bbsText = (TextView) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_bbs_text"));

			servicesLayout = (LinearLayout) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_services"));
			servicesLayout.setOnClickListener(this);

			messageLayout = (LinearLayout) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_message"));
			messageImg = (ImageView) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_message_img"));
			messageLayout.setOnClickListener(this);

			servicesImg = (ImageView) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_services_img"));
			servicesText = (TextView) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_services_text"));

			gamezoneLayout = (LinearLayout) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_gamezone"));
			gamezoneLayout.setOnClickListener(this);
			gamezoneImg = (ImageView) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_gamezone_img"));
			gamezoneText = (TextView) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_gamezone_text"));

			wxstoreLayout = (LinearLayout) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_wxstore"));
			wxstoreImg = (ImageView) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_wxstore_img"));
			wxstoreLayout.setOnClickListener(this);

			newLayout = (LinearLayout) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_new"));
			newImg = (ImageView) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_new_img"));
			newLayout.setOnClickListener(this);

			rankLayout = (LinearLayout) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_rank"));
			rankLayout.setOnClickListener(this);

			achieveLayout = (LinearLayout) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_achieve"));
			achieveLayout.setOnClickListener(this);

			shareLayout = (LinearLayout) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_share"));
			shareLayout.setVisibility(GONE);
			shareLayout.setOnClickListener(this);

			noticeLayout = (LinearLayout) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_notice"));
			noticeLayout.setOnClickListener(this);

			giftLayout = (LinearLayout) dragonMenu.findViewById(ResUtil.getId(context, "abc_dragon_item_gift"));
			giftLayout.setOnClickListener(this);

			// Width wraps the items while height is fixed to menuHeight, so items wider than the
			// screen are reached by horizontal scrolling.
			addView(dragonMenu, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(getContext(), menuHeight)));
			refreshVisibility();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Needs the views found by initViews. Each item's visibility is recomputed on every call, so
	 * it can be called again after preferences change.
	 */
	public void refreshVisibility() {
		int isshow;
		Logger.logDebug("doMeasure() is done");

		// BBS is shown for any non-blank value after trimming. Unlike the service and game zone
		// checks, one character is enough.
		String goBBS = SdkPreferences.getString(context, "SDK_EXT_DANJI_BBS").trim();

		if (goBBS != null && !"".equals(goBBS)) {

			bbsLayout.setVisibility(View.VISIBLE);
		} else {

			bbsLayout.setVisibility(View.GONE);
		}

		// For these integer switches, only a stored value of exactly 1 shows the item. Any other
		// value, including 0, hides it.
		isshow = SdkPreferences.getInt(context, "SDK_EXT_DANJI_RANK");

		if (isshow == 1) {

			rankLayout.setVisibility(View.VISIBLE);
		} else {
			rankLayout.setVisibility(View.GONE);
		}

		isshow = SdkPreferences.getInt(context, "SDK_EXT_DANJI_ACHIVE");

		if (isshow == 1) {

			achieveLayout.setVisibility(View.VISIBLE);

		} else {
			achieveLayout.setVisibility(View.GONE);
		}

		isshow = SdkPreferences.getInt(context, "SDK_EXT_DANJI_BULLETIN");

		if (isshow == 1) {

			noticeLayout.setVisibility(View.VISIBLE);
		} else {
			noticeLayout.setVisibility(View.GONE);
		}

		isshow = SdkPreferences.getInt(context, "SDK_EXT_DANJI_GIFT");

		if (isshow == 1) {

			giftLayout.setVisibility(View.VISIBLE);
		} else {
			giftLayout.setVisibility(View.GONE);
		}

		String gotel = SdkPreferences.getLegacyValue(context).trim();

		// Customer service needs at least two characters after trimming: "a" hides the item, "ab"
		// shows it. The game zone and message checks below use the same rule.
		if (gotel != null && !"".equals(gotel) && gotel.length() > 1) {

			servicesLayout.setVisibility(View.VISIBLE);
		} else {

			servicesLayout.setVisibility(View.GONE);
		}

		String gotGameZone = SdkPreferences.getGameZoneUrl(context).trim();

		if (gotGameZone != null && !"".equals(gotGameZone) && gotGameZone.length() > 1) {

			gamezoneLayout.setVisibility(View.VISIBLE);
		} else {

			gamezoneLayout.setVisibility(View.GONE);
		}

		// 显示我的消息
		String getGameMessage = SdkPreferences.getMessageUrl(context).trim();
		// The unread count picks the icon: a count above 0 uses abc_float_message1, and 0 or less
		// uses abc_float_message2.
		int isShowMyMessage = SdkPreferences.getUnreadMessageCount(context);

		if (getGameMessage != null && !"".equals(getGameMessage) && getGameMessage.length() > 1) {
			messageLayout.setVisibility(View.VISIBLE);

			// Show redpoint when the msg is available.
			if (isShowMyMessage > 0) {
				messageImg.setBackgroundResource(ResUtil.getDrawableId(context, "abc_float_message1"));
			} else {
				messageImg.setBackgroundResource(ResUtil.getDrawableId(context, "abc_float_message2"));
			}
		} else {
			messageLayout.setVisibility(View.GONE);
		}

		String userCentryUrl = SdkPreferences.getUserCenterUrl(context).trim();

		// With the user center menu flag at 0, a user center URL of two or more characters shows
		// the user center item instead of the account item. A shorter URL shows the account item.
		// Any other flag value hides both items.
		if (SdkPreferences.getUserCenterMenu(context)==0) {
			if (userCentryUrl != null && !"".equals(userCentryUrl) && userCentryUrl.length() > 1) {

				usercentryLayout.setVisibility(View.VISIBLE);
				accountLayout.setVisibility(View.GONE);
			} else {

				usercentryLayout.setVisibility(View.GONE);
				accountLayout.setVisibility(View.VISIBLE);
			}
		} else {
			usercentryLayout.setVisibility(View.GONE);
			accountLayout.setVisibility(View.GONE);
		}
		
		
		//检测是否开启实名制
		RealNameSwitch rns = new RealNameSwitch();
		// The modify-account item needs both the single-game check to be true and the
		// SDK_EXT_DANJI_ACCOUNT_UPDATE value to be exactly 1.
		int isupdate = SdkPreferences.getInt(context, "SDK_EXT_DANJI_ACCOUNT_UPDATE");
		//true 开启实名 false 关闭实名
		if (rns.isSingleGame(context)) {
			if (isupdate == 1) {
				modifyAccountLayout.setVisibility(View.VISIBLE);
			}else {
				modifyAccountLayout.setVisibility(View.GONE);
			}
		}else {
			modifyAccountLayout.setVisibility(View.GONE);//关闭
		}
		
		// With RealNameSwitch's single-game flag on, both the user center and the account item are
		// hidden, overriding the choice made above.
		if (rns.isSingleGame(context)) {
			usercentryLayout.setVisibility(View.GONE);
			accountLayout.setVisibility(View.GONE);
		}

		String url = SdkPreferences.getWxStoreUrl(context).trim();
		String appId = SdkPreferences.getWxStoreAppId(context).trim();

		// 是否显示微信精灵选项
		if (url != null && !"".equals(url) && appId.length() > 1) {
			wxstoreLayout.setVisibility(View.VISIBLE);
		} else {
			wxstoreLayout.setVisibility(View.GONE);
		}

		String newurl = SdkPreferences.getNewUrl(context).trim();

		// 是否显示新闻选项
		if (newurl != null && !"".equals(newurl)) {
			newLayout.setVisibility(View.VISIBLE);
		} else {
			newLayout.setVisibility(View.GONE);
		}

		//是否显示爱拍
		boolean privetixSwitch = PreferenceHelper.getBoolean2(context,
				"THIRDSWITCH",
				"privetixSwitch");

		// Read from the THIRDSWITCH store under privetixSwitch. Only true shows the recording
		// item.
		if (privetixSwitch) {
			privetixLayout.setVisibility(VISIBLE);
		} else {
			privetixLayout.setVisibility(GONE);
		}

		// UNSPECIFIED specs let dragonMenu report its full natural size. GONE items take no space,
		// so the measured width covers only the items left visible above.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		dragonMenu.measure(w, h);

		this.measuredHeight = dragonMenu.getMeasuredHeight(); // 0表示宽度和高度均不限。此height为dragonMenu的高度
		this.measuredWidth = dragonMenu.getMeasuredWidth();

		setHorizontalScrollBarEnabled(true);

		Logger.logDebug("Dragon Menu height = " + this.measuredHeight + "，Dragon Menu width = " + this.measuredWidth);
	}

	/**
	 * 移动悬浮菜单到指定位置，并显示悬浮菜单，其对应的触发为：点击菜单图标
	 * 
	 * @param x
	 * @param y
	 */
	public void showAt(int x, int y) {
		// While isShowing is true, repeat calls do nothing. That avoids adding the same view to
		// the WindowManager twice, which it rejects.
		if (!ControllerMenu.isShowing) {

			ControllerMenu.isShowing = true;
			this.setVisibility(View.VISIBLE);

			int isShowMyMessage = SdkPreferences.getUnreadMessageCount(context);
			if (messageLayout.isShown()) {
				// Show redpoint when the msg is available.
				if (isShowMyMessage > 0) {
					messageImg.setBackgroundResource(ResUtil.getDrawableId(context, "abc_float_message1"));
				} else {
					messageImg.setBackgroundResource(ResUtil.getDrawableId(context, "abc_float_message2"));
				}
			}


			// Wrap-content sizing makes the window follow the menu's own measured size.
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			// 刘海屏适配，Android 9.0 起支持
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
			}

			// Window type is chosen by API level. API 26 and up uses TYPE_APPLICATION_OVERLAY. API
			// 23 and 24 depend on the permission checks below. Every other level uses TYPE_PHONE.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Android 8.0以后使用TYPE_APPLICATION_OVERLAY
				layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
				if (ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED) {
					layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				} else {
					// 没有悬浮窗权限时默认使用TYPE_TOAST，再通过AppOpsManager反射检查悬浮窗操作（op 24）是否被允许
					layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
					// Reads Context.APP_OPS_SERVICE by reflection, gets the AppOpsManager service
					// and calls checkOp with the calling uid and package name. The type switches
					// to TYPE_PHONE only when the result equals MODE_ALLOWED. Any exception leaves
					// TYPE_TOAST in place.
					try {
						@SuppressLint("PrivateApi")
						Class clazz = Class.forName("android.content.Context");
						Field field = clazz.getDeclaredField("APP_OPS_SERVICE");
						field.setAccessible(true);
						Object object = field.get(clazz);
						if (!(object instanceof String)) {
							layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
						}
						String str = (String) object;

						object = clazz.getMethod("getSystemService", String.class).invoke(getContext(), str);
						clazz = Class.forName("android.app.AppOpsManager");
						Field modeField = clazz.getDeclaredField("MODE_ALLOWED");
						modeField.setAccessible(true);

						Method method = clazz.getMethod("checkOp", int.class, int.class, String.class);
						int result = (Integer) method.invoke(object, 24, Binder.getCallingUid(), getContext().getPackageName());
						if (result == modeField.getInt(clazz)) {
							layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
						}
					} catch (Exception e) {
					}
				}

			} else {
				layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			}


			// FLAG_NOT_FOCUSABLE 不获取焦点，FLAG_NOT_TOUCH_MODAL 不阻塞事件传递到后面的窗口
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			// 支持透明
			layoutParams.format = PixelFormat.RGBA_8888;
			// 重心在左上角
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			// With LEFT|TOP gravity, x and y are pixel offsets of the window's top-left corner
			// from the top-left of the screen area.
			layoutParams.x = x;
			layoutParams.y = y;

			isShowing = true;
			// Attaches this scroll view as its own window using the shared layoutParams, which
			// getWMParams and setWMParams then operate on.
			windowManager.addView(this, layoutParams);

		}

	}

	/**
	 * Does nothing unless showing. Errors from removeView, such as the view not being attached,
	 * are ignored, so the flag still ends false and the view stays GONE.
	 */
	public void hide() {
		if (ControllerMenu.isShowing) {
			ControllerMenu.isShowing = false;
			setVisibility(View.GONE);
			if (windowManager != null) {
				try {
					windowManager.removeView(this);
				} catch (Exception e) {
				}
			}
		}
	}

	// 获取悬浮菜单的布局参数
	public WindowManager.LayoutParams getWMParams() {
		// Returns the live params object. Changes to it take effect only after setWMParams or
		// updateViewLayout.
		return layoutParams;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		// Default target is ManagementCenterActivity with an mc_view_id extra. Some branches
		// replace it with a ServerCenterActivity intent or return early. NEW_TASK is needed
		// because the view's context need not be an Activity.
		Intent it = new Intent(getContext(), ManagementCenterActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int id = v.getId();

		// Collapsing and hiding happen before the id dispatch, so every tap closes the menu, even
		// for items that then start nothing.
		if (null != floatControlView) {
			floatControlView.removeMenu();//处理悬浮窗收起
		}
		hide();

		if (id == ResUtil.getId(context, "abc_dragon_item_bind")) {
			it.putExtra("mc_view_id", ViewIdType.BIND_PHONE_VIEW_ID.getValue());
		} else if (id == ResUtil.getId(context, "abc_dragon_item_services")) {

			String gotel = SdkPreferences.getLegacyValue(context);
			gotel = gotel.trim();

			it = new Intent(getContext(), ServerCenterActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (gotel != null && !gotel.equals("") && gotel.startsWith("http")) {
				it.putExtra("mc_view_id", ViewIdType.SERVICE_VIEW_ID.getValue());
			} else {
				it.putExtra("mc_view_id", ViewIdType.CUSTOMER_SERVICES_VIEW_ID.getValue());
			}
		} else if (id == ResUtil.getId(context,"abc_dragon_item_privetix")) {
			// Each tap flips the recording toolbar between shown and hidden. The early return
			// skips both hideDragonController and any activity start.
			if (!isRecording) {
				//开启aipai录屏
				RecNow.enableToolbar();
				RecNow.showToolbar();
				isRecording = true;
			} else {
				//停止aipai录屏
				RecNow.hideToolbar();
				isRecording = false;
			}
			return;
		} else if (id == ResUtil.getId(context, "abc_dragon_item_account")) {
			it.putExtra("mc_view_id", ViewIdType.ACCOUNT_MANAGEMENT_VIEW_ID.getValue());

		} else if (id == ResUtil.getId(context, "abc_dragon_item_bbs")) {

			it = new Intent(getContext(), ServerCenterActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("mc_view_id", ViewIdType.BBS_VIEW_ID.getValue());
		} else if (id == ResUtil.getId(context, "abc_dragon_item_wxstore")) {

			it = new Intent(getContext(), ServerCenterActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("mc_view_id", ViewIdType.WEIXIN_STORE_VIEW_ID.getValue());
		} else if (id == ResUtil.getId(context, "abc_dragon_item_new")) {
			it.putExtra("mc_view_id", ViewIdType.NEW_VIEW_ID.getValue());
		} else if (id == ResUtil.getId(context, "abc_dragon_item_message")) {
			it.putExtra("mc_view_id", ViewIdType.MESSAGE_VIEW_ID.getValue());
			// Saves 0 under SDK_EXT_MESSAAGE_IS_NOT_READ before the message screen opens.
			SdkPreferences.saveInt(context, "SDK_EXT_MESSAAGE_IS_NOT_READ",0);
		} else if (id == ResUtil.getId(context, "abc_dragon_item_usercentry")) {
			it.putExtra("mc_view_id", ViewIdType.USER_CENTRY_VIEW_ID.getValue());
		} else if (id == ResUtil.getId(context, "abc_dragon_item_gamezone")) {
			it.putExtra("mc_view_id", ViewIdType.GAME_ZONE_VIEW_ID.getValue());
		} else if (id == ResUtil.getId(context, "abc_dragon_item_modify_account")) {
			it.putExtra("mc_view_id", ViewIdType.MODIFY_VIEW_ID.getValue());

			
		} else if (id == ResUtil.getId(context, "abc_dragon_item_rank")) {
			// Rank, achieve, notice and gift only close the menu and return without starting
			// anything.
			return;
		} else if (id == ResUtil.getId(context, "abc_dragon_item_achieve")) {
			return;
		} else if (id == ResUtil.getId(context, "abc_dragon_item_share")) {
			// Share starts its own activity and returns, so hideDragonController is not called for
			// it.
			Intent shareIntent = new Intent(getContext(), ShareActivity.class);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(shareIntent);
			return;
		} else if (id == ResUtil.getId(context, "abc_dragon_item_notice")) {
			return;
		} else if (id == ResUtil.getId(context, "abc_dragon_item_gift")) {
			return;
		}

		// Reached by every branch that does not return, and by any id no branch matches. An
		// unmatched id opens ManagementCenterActivity without an mc_view_id extra.
		ABCSdkManager.getInstance().hideDragonController(getContext());

		getContext().startActivity(it);
	}

	/**
	 * Replaces the stored params and applies them at once. The view must currently be added,
	 * because updateViewLayout throws for a view the WindowManager does not hold.
	 */
	public void setWMParams(WindowManager.LayoutParams mParams) {
		this.layoutParams = mParams;
		windowManager.updateViewLayout(this, layoutParams);
	}
}
