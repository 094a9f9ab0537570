/*
 * Shows a draggable floating icon in its own system window through WindowManager, kept as one
 * shared instance, and pairs it with a ControllerMenu placed beside it. attachToWindow checks for
 * a session token and, in debug mode, calls addToWindow2. addToWindow2 picks a window type by API
 * level, places the window, starts a five-second timer that tucks the icon into the nearest side
 * edge, and can register an accelerometer listener whose shakes toggle the icon's visibility.
 * onTouchEvent drags the window, snaps it to the left or right edge on release, and on a tap
 * restores a tucked icon or opens or closes the menu. The wmParams object is shared state: the
 * touch code, the hide timer and addMenuView2 all edit its x and y and push it with
 * updateViewLayout, and detachFromWindow undoes the attach.
 */
package com.abc.sdk.login;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.util.DisplayUtil;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.utils.ResUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DragonControllerView extends FrameLayout {
    private int screenWidth, screenHeight;
    /**
     * Both sizes are in dp; every use passes them through DisplayUtil.dpToPx before mixing them
     * with pixel coordinates.
     */
    private int iconSize = 50;
    private int menuSize = 50;
    private static DragonControllerView instance = null;

    /**
     * Top of the visible display frame, subtracted from raw touch y so that touch coordinates line
     * up with the window's y under TOP|LEFT gravity.
     */
    private int statusBarHeight = 0;
    private WindowManager.LayoutParams wmParams = null;
    WindowManager windowManager;
    View rootView;
    /**
     * Position of the finger inside this view at ACTION_DOWN, kept so that dragging moves the
     * window without jumping under the finger.
     */
    private int touchOffsetX = 0;
    private int touchOffsetY = 0;
    private int rawX, rawY, downRawX, downRawY;// 当前触屏坐标与按下坐标,用于判断本次触屏事件是否为点击
    private boolean attached = false;// 是否已经处于悬浮的模式
    private boolean canHide = true;// 是否能隐藏
    private boolean hidden = false;// 是否缩入边缘
    private View iconLayout = null;
    private ImageView iconImage = null, vipIcon = null, hideIcon = null;
    private TextView leftMsgView, rightMsgView;// leftMsgView为左边消息文本

    /**
     * Holds only the most recently started timer; ACTION_DOWN cancels it.
     */
    private CountDownTimer hideTimer;

    private DragonControllerView(Context context) {
        super(context);
        Logger.logError("DragonControllerView is Created.");
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        // Integer.MIN_VALUE marks "no position yet", so addToWindow2 uses its arguments only on
        // the first add; since this object lives as long as the instance, later adds reuse the
        // last position.
        wmParams.x = Integer.MIN_VALUE;
        wmParams.y = Integer.MIN_VALUE;
        // The menu is built before initViews and gets this view and the same WindowManager, so it
        // can be shown next to the icon's window.
        menu = new ControllerMenu(this, windowManager);
        Logger.logError("ControllerMenu instance is Created.");
        initViews();
    }

    /**
     * Lazily creates the single instance under the class lock; the context from the first call is
     * the one kept, and contexts passed later are ignored.
     */
    public static synchronized DragonControllerView getInstance(Context context) {
        if (instance == null)
            instance = new DragonControllerView(context);
        return instance;
    }

    /**
     * s selects the label: 1 shows the left label, 2 hides both, and any other value, 0 at every
     * call here, shows the right one. When the stored message-open value is 0 or Integer.MIN_VALUE
     * it returns at once and leaves both labels as they are; a blank message URL hides both.
     */
    private void updateMsgVisibility(int s) {

        int ret = SdkPreferences.getMessageOpen(getContext());
        if (ret == 0 || Integer.MIN_VALUE == ret) {
            return;
        }

        String messageUrl = SdkPreferences.getMessageUrl(getContext()).trim();
        if (messageUrl != null && !"".equals(messageUrl) && s != 2) {
            if (s == 1) {
                leftMsgView.setVisibility(View.VISIBLE);
                rightMsgView.setVisibility(View.GONE);
            } else {
                leftMsgView.setVisibility(View.GONE);
                rightMsgView.setVisibility(View.VISIBLE);
            }
        } else {
            leftMsgView.setVisibility(View.GONE);
            rightMsgView.setVisibility(View.GONE);
        }
    }

    /**
     * Rereads the display size each time it is called, so later edge and half-screen checks follow
     * the current orientation.
     */
    private void updateScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void initViews() {
        updateScreenSize();

        // Layout and view ids are looked up by name through ResUtil rather than through R
        // constants.
        rootView = LayoutInflater.from(getContext()).inflate(
                ResUtil.getLayoutId(getContext(), "abc_dragon_controller"),
                null);
        iconLayout = rootView.findViewById(ResUtil.getId(getContext(),
                "abc_dragon_icon_layout"));
        vipIcon = (ImageView) rootView.findViewById(ResUtil.getId(getContext(),
                "abc_dragon_icon_vip"));
        iconImage = (ImageView) rootView.findViewById(ResUtil.getId(
                getContext(), "abc_dragon_icon"));
        hideIcon = (ImageView) rootView.findViewById(ResUtil.getId(
                getContext(), "abc_dragon_icon_hide"));

        leftMsgView = (TextView) rootView.findViewById(ResUtil.getId(
                getContext(), "abc_dragon_icon_msg_left"));
        rightMsgView = (TextView) rootView.findViewById(ResUtil.getId(
                getContext(), "abc_dragon_icon_msg_right"));

        // Labels start visible only when the stored message-open value is neither 0 nor
        // Integer.MIN_VALUE; updateMsgVisibility later narrows them to one side.
        int ret = SdkPreferences.getMessageOpen(getContext());
        if (ret != 0 && Integer.MIN_VALUE != ret) {
            leftMsgView.setVisibility(View.VISIBLE);
            rightMsgView.setVisibility(View.VISIBLE);
        } else {
            leftMsgView.setVisibility(View.GONE);
            rightMsgView.setVisibility(View.GONE);
        }

        addView(rootView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }

    /**
     * Starts a five-second countdown whose ticks do nothing; nothing is started while the menu is
     * showing. onFinish checks canHide, attached and the menu again, because a touch or detach may
     * have happened during the wait.
     */
    private void startHideTimer() {

        if (ControllerMenu.isShowing) {
            return;
        }
        this.hideTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (canHide && attached && !ControllerMenu.isShowing) {
                    hidden = true;
                    iconLayout.setVisibility(View.GONE);
                    hideIcon.setVisibility(View.VISIBLE);
                    updateScreenSize();

                    // Tucks into the nearer side. Example: width 1080 and icon 150 px; a window at
                    // x=700 is past 540, so x becomes 1080 - 75 = 1005, half the icon width from
                    // the right edge. A window at x=200 moves to 0.
                    if (wmParams.x > (screenWidth / 2)) {
                        hideIcon.setBackgroundResource(ResUtil.getDrawableId(
                                getContext(), "abc_dragon_img_hide_left")
                        );
                        wmParams.x = screenWidth
                                - (int) (DisplayUtil.dpToPx(getContext(),
                                iconSize) * 0.5);
                    } else {
                        hideIcon.setBackgroundResource(ResUtil.getDrawableId(
                                getContext(), "abc_dragon_img_hide_right")
                    );
                        wmParams.x = 0;
                    }

                    // Failures of updateViewLayout are swallowed here, so the timer never throws
                    // on the main thread.
                    try {
                        windowManager.updateViewLayout(
                                DragonControllerView.this, wmParams);
                    } catch (Exception e) {
                    }
                }
            }
        };
        hideTimer.start();
    }

    /**
     * Hides the menu if it is showing, then removes this window only if it was added, and clears
     * attached even when removeView throws, so a later attach can add it again.
     */
    public void removeControllerView2() {

        if (ControllerMenu.isShowing) {
            Logger.logError("removeControllerView()- now remove menu");
            menu.hide();
        }

        if (attached) {
            Logger.logError("removeControllerView()- now remove dragon");
            try {
                windowManager.removeView(DragonControllerView.this);
            } catch (Exception e) {

            }
            attached = false;
        }
    }

    /**
     * Adds this view as an overlay window at (x, y) unless an earlier position is stored. On
     * success it sets attached, starts the hide timer and shows the message label on the side the
     * icon sits on; if addView throws, it returns with attached still false and no timer.
     */
    public void addToWindow2(int x, int y) {
        Logger.logError("DragonControllerView - addToWindow(" + x + "," + y
                + ") called");
        wmParams.width = LayoutParams.WRAP_CONTENT;
        wmParams.height = LayoutParams.WRAP_CONTENT;
        // From API 28, the default cutout mode is set explicitly for the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        }
        Logger.logError("DragonControllerView - 1");
        // Window type by version: API 26 and later use TYPE_APPLICATION_OVERLAY; API 23 to 24
        // choose between TYPE_PHONE and TYPE_TOAST by permission; every other version uses
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            if (ActivityCompat.checkSelfPermission(
                    getContext(), Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED) {
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                // Starts from TYPE_TOAST and switches to TYPE_PHONE only when the reflective
                // AppOpsManager.checkOp call below returns MODE_ALLOWED; any reflection failure
                // keeps TYPE_TOAST.
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                try {
                    Class<?> cls = Class.forName("android.content.Context");
                    Field appOpsField = cls
                            .getDeclaredField("APP_OPS_SERVICE");
                    appOpsField.setAccessible(true);
                    Object obj = appOpsField.get(cls);
                    if (!(obj instanceof String)) {
                        wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                    String appOpsService = (String) obj;
                    obj = cls.getMethod("getSystemService", String.class).invoke(
                            getContext(), appOpsService);
                    cls = Class.forName("android.app.AppOpsManager");
                    Field modeAllowedField = cls.getDeclaredField("MODE_ALLOWED");
                    modeAllowedField.setAccessible(true);
                    Method checkOp = cls.getMethod("checkOp", Integer.TYPE,
                            Integer.TYPE, String.class);
                    int result = (Integer) checkOp.invoke(obj, 24,
                            Binder.getCallingUid(), getContext().getPackageName());
                    if (result == modeAllowedField.getInt(cls)) {
                        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }
                } catch (Exception e) {
                }
            }
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable and not touch modal, so key input stays with the app and touches outside
        // the icon reach the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        Logger.logError("DragonControllerView - 2");
        // With TOP|LEFT gravity, wmParams.x and y are pixel offsets from the screen's top-left
        // corner, which all later position math assumes.
        wmParams.gravity = Gravity.TOP | Gravity.LEFT; // 调整悬浮窗口至左上角
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
        // 如果悬浮窗口之前没有设置好位置,则使用传入的坐标
        Logger.logError("DragonControllerView - 3");
        if (wmParams.x == Integer.MIN_VALUE) {
            wmParams.x = x;
        }
        if (wmParams.y == Integer.MIN_VALUE) {
            wmParams.y = y;
        }
        Logger.logError("DragonControllerView - 4");
        try {
            windowManager.addView(DragonControllerView.this, wmParams);
            // The menu is hidden, placed by addMenuView2, then made visible again. Because
            // attached is still false here, removeControllerView2 does not remove this window; it
            // only hides the menu if ControllerMenu.isShowing is set.
            this.menu.setVisibility(View.GONE);
            addMenuView2(getContext());
            this.removeControllerView2();
            this.menu.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        attached = true;
        Logger.logError("isExist is now equals to true");

        startHideTimer();

        if (wmParams.x > (screenWidth / 2))
            updateMsgVisibility(0);// right
        else
            updateMsgVisibility(1);// left
    }

    /**
     * Keeps the touch point at the same spot inside the view. Example: touched at (20, 30) inside
     * the view, finger now at (500, 800), so the window moves to (480, 770).
     */
    public void updatePosition() {
        wmParams.x = rawX - touchOffsetX;
        wmParams.y = rawY - touchOffsetY;
        windowManager.updateViewLayout(DragonControllerView.this, wmParams);
    }

    /**
     * Does nothing without a non-empty session token or when already attached, and adds the window
     * only while SdkSettings.isDebugMode is true. The shake listener is registered only when
     * setIsshake(true) was called first.
     */
    public synchronized void attachToWindow(int x, int y) {
        String token = SdkSession.getSessionToken(getContext());
        SdkSession.getSessionInt(getContext(), "vipLevel");
        SdkSession.getSessionInt(getContext(), "vipValid");
        if (token == null || "".equals(token)) {
            return;
        }
        if (!attached) {

            if (SdkSettings.isDebugMode) {
                Logger.logError("Dragon is going to be attached to window");
                addToWindow2(x, y);
                if (shakeEnabled) {
                    sensorManager = (SensorManager) getContext()
                            .getSystemService(Context.SENSOR_SERVICE);
                    // 第一个参数为SensorEventListener对象
                    // 第三个参数为采样频率，此处取值为常量SensorManager.SENSOR_DELAY_FASTEST
                    boolean accelerometerSupported = sensorManager
                            .registerListener(
                                    shakeListener,
                                    sensorManager
                                            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                                    SensorManager.SENSOR_DELAY_FASTEST);

                    Logger.logError("==================" + accelerometerSupported);
                }

            }

        }
    }

    private static boolean shakeEnabled = false;// 是否支持摇一摇
    private SensorManager sensorManager;
    /**
     * Static, so the two-second shake cooldown is shared by every listener instance.
     */
    static long lastShakeTime = 0;

    public static void setIsshake(boolean enabled) {
        shakeEnabled = enabled;
    }

    /**
     * Compares accelerometer samples at least 500 ms apart and treats a summed axis change above
     * 15 as a shake. Example: last (0.5, 9.8, 0.2), now (8.0, 2.0, 6.0) gives 7.5 + 7.8 + 5.8 =
     * 21.1, a shake; it toggles visibility only if more than 2000 ms passed since the last toggle
     * and the menu is closed.
     */
    public final SensorEventListener shakeListener = new SensorEventListener() {
        long currentUpdateTime = 0, lastUpdateTime = 0;
        float last_x = 0, last_y = 0, last_z = 0;
        float shake = 0;

        public void onSensorChanged(SensorEvent event) {

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                currentUpdateTime = System.currentTimeMillis();
                Logger.logErrorTextTagged("Test", "当前时间====curTime:"
                        + currentUpdateTime + "+==上次时间："
                        + lastUpdateTime + "==上次摇动时间："
                        + lastShakeTime);
                long diffTime = (currentUpdateTime - lastUpdateTime);
                if (diffTime > 500) {

                    // All-zero last values mean no earlier sample, so the first reading never
                    // counts as a shake.
                    if (last_x == 0 && last_y == 0 && last_z == 0) {
                        shake = 0;
                    } else {

                        shake = Math.abs(x - last_x) + Math.abs(y - last_y)
                                + Math.abs(z - last_z);
                        Logger.logErrorTextTagged("Test", "晃动幅度====shake:"
                                + shake);
                    }
                    if (shake > 15) {

                        Logger.logErrorTextTagged("Test", "当前时间====curTime:"
                                + currentUpdateTime + "+==上次时间："
                                + lastUpdateTime + "==上次摇动时间："
                                + lastShakeTime);
                        // 上次摇动超过2秒后才再次执行
                        if (currentUpdateTime - lastShakeTime > 2000
                                && !ControllerMenu.isShowing) {

                            if (DragonControllerView.getInstance(getContext())
                                    .getVisibility() == GONE) {
                                DragonControllerView.getInstance(getContext())
                                        .setVisibility(VISIBLE);
                            } else {
                                DragonControllerView.getInstance(getContext())
                                        .setVisibility(GONE);
                            }
                            Logger.logErrorTextTagged("Test", "晃动幅度====shake:"
                                    + shake);
                            Logger.logErrorTextTagged("Test", "==========摇动===========");
                            lastShakeTime = currentUpdateTime;

                        }

                    }
                    // Last values and time are updated only for samples that passed the 500 ms
                    // gap, so the comparison always spans at least that interval.
                    last_x = x;
                    last_y = y;
                    last_z = z;
                    lastUpdateTime = currentUpdateTime;
                }

            }

        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Only acts when attached; it removes the window and menu and unregisters the shake listener
     * if a SensorManager was obtained.
     */
    public synchronized void detachFromWindow() {
        if (attached) {
            removeControllerView2();
            if (sensorManager != null) {
                sensorManager.unregisterListener(shakeListener);
            }
        }
    }

    /**
     * Screen size is refreshed on every draw so that a rotation is reflected before the next tap
     * or drag.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        updateScreenSize();
        super.dispatchDraw(canvas);
    }

    /**
     * Puts the menu on the side with more room and moves the icon if the menu would not fit. The
     * local wmParams is the same object as the field. Right-side example: width 1080, icon 150 px,
     * menu 600 px, x=900 gives 900 - (600 - 45) = 345, not negative, so menuX = 345 and the menu
     * overlaps the icon by 45 px.
     */
    protected void addMenuView2(Context context) {

        updateScreenSize();

        int menuX = 0;
        WindowManager.LayoutParams wmParams = this.getWMParams();
        Logger.logError("addMenuView()- 1");
        if (wmParams.x > this.getWindow_width() / 2) {

            menu.dragonMenu.setBackgroundResource(ResUtil.getDrawableId(
                    getContext(), "abc_dragon_right"));
            menu.refreshVisibility();
            // When the menu would start left of the screen, the icon is pushed right to make room,
            // but no further than one icon width from the right edge; menuX stays 0.
            if (wmParams.x
                    - (menu.measuredWidth - (int) (DisplayUtil.dpToPx(
                    getContext(), iconSize) * 0.3)) < 0) {
                wmParams.x = menu.measuredWidth
                        - (int) (DisplayUtil.dpToPx(getContext(), iconSize) * 0.3);

                if (wmParams.x > (getWindow_width() - DisplayUtil.dpToPx(
                        getContext(), iconSize))) {
                    wmParams.x = getWindow_width()
                            - DisplayUtil.dpToPx(getContext(), iconSize);

                }

            } else {
                menuX = wmParams.x - menu.measuredWidth
                        + (int) (DisplayUtil.dpToPx(getContext(), iconSize) * 0.3);
            }

        } else {

            menu.dragonMenu.setBackgroundResource(ResUtil.getDrawableId(
                    getContext(), "abc_dragon_left"));
            menu.refreshVisibility();
            // Left-side example: x=100 gives right = 100 + 105 = 205, below 1080 - 600 = 480, so
            // menuX = 205. At x=500, right = 605 exceeds 480, so the icon moves to x=375 and the
            // menu starts at 480.
            wmParams.x = wmParams.x < 0 ? 0 : wmParams.x;
            int right = wmParams.x
                    + (int) (DisplayUtil.dpToPx(getContext(), iconSize) * 0.7);
            menuX = getWindow_width() - menu.measuredWidth;

            if (right > menuX) {
                wmParams.x = getWindow_width()
                        - menu.measuredWidth
                        - (int) (DisplayUtil.dpToPx(getContext(), iconSize) * 0.7);

                // If the menu is wider than the screen minus the icon overlap, the icon is pinned
                // at 0 and the menu starts 0.7 icon widths to its right.
                if (wmParams.x < 0) {
                    wmParams.x = 0;
                    menuX = (int) (DisplayUtil.dpToPx(getContext(), iconSize) * 0.7);
                }

            } else {
                menuX = right;
            }

        }
        Logger.logError("addMenuView()- 2");
        // Pushes any icon move to the window before showing the menu, so both are laid out from
        // the same x.
        this.setWMParams(wmParams);

        // Centers the menu vertically on the icon: half the difference between menuSize and
        // ControllerMenu.menuHeight, both in dp, is added to the icon's y.
        int menuY = wmParams.y
                + (DisplayUtil.dpToPx(getContext(), menuSize) - DisplayUtil.dpToPx(
                getContext(), ControllerMenu.menuHeight)) / 2;

        Logger.logError("addMenuView()- 3");

        menu.showAt(menuX, menuY);
        Logger.logError("addMenuView()- 4");
    }

    public WindowManager.LayoutParams getWMParams() {
        return wmParams;
    }

    public int getWindow_width() {
        return screenWidth;
    }

    /**
     * Always returns true, so this view consumes every touch. A release within 10 px of the press
     * on both axes counts as a tap, anything farther as a drag. Example: press (300, 400), release
     * (305, 408) is a tap; release (320, 400) is a drag.
     */
    public boolean onTouchEvent(MotionEvent event) {

        Rect rect = new Rect();// 创建一个Rect
        this.getWindowVisibleDisplayFrame(rect);// 把当前窗口的可视区域写入Rect
        statusBarHeight = rect.top;// 获得状态栏的高度
        rawX = (int) event.getRawX();
        rawY = (int) (event.getRawY() - statusBarHeight);
        Logger.logErrorText("当前x坐标：" + rawX + "=========" + "当前y坐标:"
                + rawY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.logErrorText("===========按下============");
                // Any press stores 0 under this key, hides both message labels and stops the
                // pending hide timer; canHide stays false until the release restarts it.
                SdkPreferences.saveInt(getContext(),
                        "SDK_EXT_MESSAAGE_OPEN", 0);
                leftMsgView.setVisibility(GONE);
                rightMsgView.setVisibility(GONE);
                if (hideTimer != null) {
                    hideTimer.cancel();
                }
                canHide = false;
                downRawX = (int) event.getRawX();
                downRawY = (int) (event.getRawY() - statusBarHeight);
                touchOffsetX = (int) event.getX();
                touchOffsetY = (int) event.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                Logger.logErrorText("===========拖动============");
                // Dragging is ignored while the menu is open or the icon is tucked.
                if (!ControllerMenu.isShowing && !hidden) {
                    updatePosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                Logger.logErrorText("===========取消点击============");
                if (Math.abs(downRawX - rawX) < 10
                        && Math.abs(downRawY - rawY) < 10) {
                    // Tapping a tucked icon restores it; if the tap is on the right half, the
                    // window moves to one icon width from the right edge, otherwise it keeps its
                    // x.
                    if (hidden) {
                        iconLayout.setVisibility(View.VISIBLE);
                        hideIcon.setVisibility(View.GONE);
                        if (rawX > (screenWidth / 2))
                            wmParams.x = screenWidth
                                    - DisplayUtil.dpToPx(getContext(), iconSize);
                        windowManager.updateViewLayout(
                                DragonControllerView.this, wmParams);
                        hidden = false;
                    } else {
                        if (!ControllerMenu.isShowing) {
                            updateMsgVisibility(2);
                            if (rawX > (screenWidth / 2))
                                wmParams.x = screenWidth
                                        - DisplayUtil.dpToPx(getContext(),
                                        iconSize);
                            windowManager.updateViewLayout(
                                    DragonControllerView.this, wmParams);
                            addMenuView2(getContext());
                        } else {
                            menu.hide();

                            if (rawX > (screenWidth / 2))
                                updateMsgVisibility(0);// right
                            else
                                updateMsgVisibility(1);// left
                        }
                    }
                    // Resets the current position to the press position after a tap; the press
                    // fields themselves are cleared just below.
                    rawX = downRawX;
                    rawY = downRawY;
                } else if (!ControllerMenu.isShowing && !hidden) {
                    int x = rawX - touchOffsetX;
                    int y = rawY - touchOffsetY;
                    int lx = 0;
                    if (rawX < (screenWidth / 2))
                        lx = 0;
                    else
                        lx = screenWidth
                                - DisplayUtil.dpToPx(getContext(), iconSize);

                    wmParams.x = lx;
                    wmParams.y = y;
                    windowManager.updateViewLayout(DragonControllerView.this,
                            wmParams);
                    if (lx == 0) {
                        updateMsgVisibility(1);
                    } else {
                        updateMsgVisibility(0);
                    }
                }
                downRawX = 0;
                downRawY = 0;
                touchOffsetY = 0;
                touchOffsetX = 0;
                canHide = true;
                // Every release, tap or drag, re-arms hiding and starts a new five-second timer.
                startHideTimer();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Shown and hidden through showAt and hide, and placed by addMenuView2.
     */
    ControllerMenu menu;

    /**
     * Replaces the stored params and applies them to this window at once, so the view must already
     * be added to the WindowManager.
     */
    public void setWMParams(WindowManager.LayoutParams wMParams) {
        wmParams = wMParams;
        windowManager.updateViewLayout(DragonControllerView.this, wmParams);
    }

}
