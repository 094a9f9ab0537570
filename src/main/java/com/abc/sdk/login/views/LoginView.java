/*
 * Builds and drives the SDK's account login screen: it reads its widgets from the "abc_login_view"
 * layout, checks the typed credentials and hands them to LoginController, and routes every button
 * and link click through onClick. The screen switches between two layouts: a credential form with
 * a register button, and a layout with a start button that logs in with the saved account. The
 * fields savedAccount, accounts and accountMode are shared across these paths, and
 * getRegisterSwitch is read again before each layout decision. A drop-down of stored accounts is
 * built on demand from AccountStore or AccountDbHelper and shown through a PopupWindow backed by
 * AccountAdapter. When the screen is shown as a dialog, attaching resizes the host window, and
 * detaching sets it back to full display size.
 */
package com.abc.sdk.login.views;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.sdk.LoginResult;
import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.entity.DeviceInfo;
import com.abc.sdk.common.entity.PairRecord;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.DisplayUtil;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.NetworkUtil;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.util.VerifyCodeSender;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.login.AutoLoginDialog;
import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.login.account.AccountDbHelper;
import com.abc.sdk.login.account.AccountDbHelper.DbRecord;
import com.abc.sdk.login.account.AccountStore;
import com.abc.sdk.login.account.AccountStore.AccountEntry;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.login.account.InputValidator;
import com.abc.sdk.login.account.LoginController;
import com.abc.sdk.login.model.LoginVerifyWrapper;
import com.abc.sdk.login.thirdparty.ABCWeiXinLoginActivity;
import com.abc.sdk.login.thirdparty.QQLoginView;
import com.abc.sdk.utils.ResUtil;

import java.util.ArrayList;

/**
 * Rows in the account drop-down report to onItemClick, and every widget registered with
 * setOnClickListener(this) reports to onClick.
 */
public class LoginView extends BaseView implements AdapterView.OnItemClickListener {
    /**
     * Stays null until the QQ button passes the click throttle; each accepted click replaces it
     * with a new QQLoginView.
     */
    public QQLoginView qqLoginView;
    LayoutInflater inflater3;
    EditText usernameEdit, passwordEdit;
    Button submitButton, regButton, startButton;
    TextView modifyPasswordText, findPasswordText, contactUsText1, contactUsText2;
    LinearLayout contactUsLayout;
    private ImageView userImage, passImage, eyeImage, vcodeImage, logoImage, downArrow;
    private ProgressBar progressBar;
    private RelativeLayout infoLayout, logoLayout, downContainer, thirdpartyLayout;
    private View divideLayout;
    private TextView qqTextView, hotlineTextView;
    private TextView banshuTextView;
    private Button qqButton, weixinButton, sinaButton;
    private TextView agreementText;
    private TextView privateAgreementText;
    private TextView agreementTitleText;
    private View termsLayout;
    private int userLayoutWidth;
    /**
     * Holds the drop-down entries. buildAccountPopup clears and refills this same list, and the
     * adapter, onItemClick and the delete handler all read it by position.
     */
    ArrayList<PairRecord> accounts = new ArrayList<PairRecord>();
    private PopupWindow popupWindow = null;
    private ListView listView = null;
    public static final int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
    private AccountAdapter accountAdapter = null;
    /**
     * An AccountDbHelper despite its name. It is the fallback source of accounts when AccountStore
     * has no local ones, and deleted accounts are invalidated here.
     */
    AccountDbHelper accountStore;
    /**
     * Null, or a key/value pair of username and password. It is treated as usable only when
     * neither part is empty. It is re-read after construction, in refreshSavedAccount, and after
     * each drop-down deletion.
     */
    private PairRecord savedAccount;
    LoginActivity activity;
    /**
     * When true, onAttachedToWindow resizes the host window, and showAccountMode adjusts the logo
     * margins in portrait.
     */
    private boolean isDialog = false;
    /**
     * Only the value "1" lets showAccountMode pick the start-button layout; any other value forces
     * the credential form.
     */
    private String accountMode = "1";
    /**
     * Shared throttle for the submit, start, QQ and WeiXin clicks. A click counts only if more
     * than 2000 ms have passed since the last accepted one. For example, with the last click at
     * 10000, a click at 11500 is ignored and a click at 12001 is accepted.
     */
    private long lastClickTime = 0;
    AsyncTask<Integer, Integer, Integer> loginTask = null;

    public static final int dialogWidth = 440;
    public static boolean sIsShowing = false;

    /**
     * savedAccount is loaded before initViews because initViews prefills the fields from it. Any
     * exception thrown while wiring views is caught and printed, so construction finishes, but
     * fields assigned after the failing step stay null.
     */
    public LoginView(LoginActivity activity, boolean isDialog) {
        super(activity, ResUtil.getLayoutId(activity, "abc_login_view"));
        this.activity = activity;
        this.isDialog = isDialog;
        savedAccount = AccountStore.getSavedAccount(activity);
        this.setFocusable(true);
        inflater3 = LayoutInflater.from(getContext());
        accountStore = AccountDbHelper.getInstance(getContext());
        try {
            initViews();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    AutoLoginDialog helper;

    /**
     * Checks the username first, then the password, then connectivity, and shows only the first
     * failure as a toast. The validators return InputValidator.OK_RESULT on success and otherwise
     * return the message text itself.
     */
    private void doLogin(String userName, String password) {
        String errorText = InputValidator.validateUsername(userName, getContext());
        if (errorText.equals(InputValidator.OK_RESULT)) {
            errorText = InputValidator.validatePassword(password, getContext());
            if (!errorText.equals(InputValidator.OK_RESULT)) {
                activity.showToastMsg(errorText);
                return;
            } else {
                if (!NetworkUtil.isConnected(getContext())) {
                    activity.showToastMsg(ResourceHelper2.getString(getContext(),
                            ResUtil.getStringId(activity, "abc_no_netwrok_connected")));
                } else {
                    // The login runs asynchronously. The waiting dialog is shown only after the
                    // request is dispatched, and the callback closes it on success and on failure
                    // alike. On failure, the message supplied by the callback is shown.
                    LoginController.loginWithCredentials(activity, false,
                            1,
                            new LoginController.LoginCallback() {

                                @Override
                                public void call(LoginResult lr, int type, boolean result, String msg) {
                                    activity.cancelWaitingDialog();
                                    if (result) {
                                        if (activity instanceof LoginActivity) {
                                            LoginActivity.notifyLoginSucceeded(activity, lr, type);
                                        }
                                    } else {

                                        activity.showToastMsg(msg);
                                    }
                                }
                            }, userName, password);
                    activity.showWaitingDialog();
                }

            }
        } else {
            activity.showToastMsg(errorText);
        }
    }

    /**
     * Picks the credential form (info and password layouts plus the register button) when the
     * register switch is not "1" or useRegMode is true. Otherwise it picks the v1/v2 button
     * layouts with the start button. For example, switch "1" with useRegMode false gives the start
     * layout, while switch "0" always gives the form. It must run after initViews, because it
     * reads regButton and startButton.
     */
    private void showAccountMode(boolean useRegMode) {
        View registerLayout = this.findViewById(ResUtil.getId(activity, "abc_account_info_layout"));
        View loginLayout = this.findViewById(ResUtil.getId(activity, "abc_login_passm_layout"));
        View loginV2Layout = this.findViewById(ResUtil.getId(activity, "abc_account_bt_layout_v2"));
        View loginV1Layout = this.findViewById(ResUtil.getId(activity, "abc_account_bt_layout_v1"));
        // Re-reading the switch here means a preference changed at runtime takes effect on the
        // next call.
        accountMode = SdkPreferences.getRegisterSwitch(this.getContext());
        if (!accountMode.equals("1") || useRegMode) {
            // Only a portrait dialog adjusts the logo margins. The form gets 20 dp above and 5 dp
            // below, while the start layout gets 46 dp and 0 dp, to leave room for the larger
            // content.
            if (isDialog && Configuration.ORIENTATION_PORTRAIT == activity.getResources().getConfiguration().orientation) {
                RelativeLayout layout = (RelativeLayout) this.findViewById(ResUtil.getId(activity, "abc_login_logo_ll"));
                ((RelativeLayout.LayoutParams) layout.getLayoutParams()).topMargin = DisplayUtil.dpToPx(activity,
                        20);
                ((RelativeLayout.LayoutParams) layout.getLayoutParams()).bottomMargin = DisplayUtil.dpToPx(
                        activity,
                        5);
            }
            registerLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.VISIBLE);
            loginV1Layout.setVisibility(View.GONE);
            loginV2Layout.setVisibility(View.GONE);
            regButton.setVisibility(VISIBLE);
            startButton.setVisibility(GONE);
            return;
        }
        if (isDialog && Configuration.ORIENTATION_PORTRAIT == activity.getResources().getConfiguration().orientation) {
            RelativeLayout layout = (RelativeLayout) this.findViewById(ResUtil.getId(activity, "abc_login_logo_ll"));
            ((RelativeLayout.LayoutParams) layout.getLayoutParams()).topMargin = DisplayUtil.dpToPx(activity,
                    46);
            ((RelativeLayout.LayoutParams) layout.getLayoutParams()).bottomMargin = DisplayUtil.dpToPx(
                    activity,
                    0);
        }
        registerLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);
        loginV1Layout.setVisibility(View.VISIBLE);
        loginV2Layout.setVisibility(View.VISIBLE);
        regButton.setVisibility(GONE);
        startButton.setVisibility(VISIBLE);

    }

    /**
     * Finds and wires every widget, and decides the initial layout as its last step. That order
     * matters, because showAccountMode needs regButton and startButton to be assigned already.
     */
    private void initViews() {
        logoLayout = (RelativeLayout) this.findViewById(ResUtil.getId(activity, "abc_login_logo_ll"));
        logoImage = (ImageView) this.findViewById(ResUtil.getId(activity, "abc_login_logo_img"));
        logoImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link target comes from a string resource. A null or blank value does
                // nothing, and a parse failure or a missing handler activity for the VIEW intent
                // is silently swallowed.
                String url = ResourceHelper2.getString(activity, ResUtil.getStringId(activity, "abc_net_add"));
                if (url != null && !url.trim().equals("")) {
                    Uri uri;
                    try {
                        uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });
        userImage = (ImageView) this.findViewById(ResUtil.getId(activity, "abc_login_user_img"));
        usernameEdit = (EditText) this.findViewById(ResUtil.getId(activity, "abc_login_username_et"));
        usernameEdit.setOnFocusChangeListener(new FocusSelectListener(userImage));
        // Keeps the IME from switching to its full-screen extract editor in landscape, so the form
        // stays visible while typing.
        usernameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        passImage = (ImageView) this.findViewById(ResUtil.getId(activity, "abc_login_pass_img"));
        passwordEdit = (EditText) this.findViewById(ResUtil.getId(activity, "abc_login_password_et"));
        passwordEdit.setOnFocusChangeListener(new FocusSelectListener(passImage));
        passwordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        eyeImage = (ImageView) this.findViewById(ResUtil.getId(activity, "abc_login_eye_img"));
        // The selected state of the eye icon is the toggle flag. It starts unselected, matching
        // the masked password input.
        eyeImage.setSelected(false);
        eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "abc_eye_off"));
        eyeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eyeImage.isSelected()) {
                    eyeImage.setSelected(false);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "abc_eye_off"));
                    // Masked mode uses the text class plus the password variation. Visible mode
                    // sets only the visible-password variation.
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeImage.setSelected(true);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "abc_eye_on"));
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        divideLayout = this.findViewById(ResUtil.getId(activity, "abc_login_divide_layout"));
        termsLayout = (LinearLayout) this.findViewById(ResUtil.getId(activity, "abc_reg_terms_layout"));

        agreementText = (TextView) this.findViewById(ResUtil.getId(activity, "abc_reg_txt_protocal"));
        agreementText.setOnClickListener(this);
        // 设置下划线
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // These two views are looked up through mainView from BaseView rather than through this.
        privateAgreementText = (TextView) mainView.findViewById(ResUtil.getId(getContext(),
                "abc_private_agreement_protocal"));
        privateAgreementText.setOnClickListener(this);
        privateAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        String uri = SdkPreferences.getGameUrl(activity);
        String privateUri = SdkPreferences.getPrivateUrl(getContext());

        agreementTitleText = (TextView) mainView.findViewById(ResUtil.getId(getContext(), "abc_agreement_and_title"));
        // The terms container is shown if either URL is non-empty. The joint title is shown only
        // when both are, and each link is shown only with its own URL. For example, with a game
        // URL and no private URL, the container and the agreement link are visible while the title
        // and the private link are gone.
        if ((uri == null || "".equals(uri)) && (privateUri == null || "".equals(privateUri))) {
            termsLayout.setVisibility(View.GONE);
        } else {
            termsLayout.setVisibility(View.VISIBLE);
        }

        if ((uri == null || "".equals(uri)) || (privateUri == null || "".equals(privateUri))) {
            agreementTitleText.setVisibility(View.GONE);
        } else {
            agreementTitleText.setVisibility(View.VISIBLE);
        }

        if (uri == null || "".equals(uri)) {
            agreementText.setVisibility(View.GONE);
        } else {
            agreementText.setVisibility(View.VISIBLE);
        }

        if (privateUri == null || "".equals(privateUri)) {
            privateAgreementText.setVisibility(View.GONE);
        } else {
            privateAgreementText.setVisibility(View.VISIBLE);
        }

        infoLayout = (RelativeLayout) this.findViewById(ResUtil.getId(activity, "abc_login_info_layout"));

        submitButton = (Button) this.findViewById(ResUtil.getId(activity, "abc_login_submit_bt"));
        submitButton.setOnClickListener(this);

        regButton = (Button) this.findViewById(ResUtil.getId(activity, "abc_login_reg_bt"));
        regButton.setOnClickListener(this);

        modifyPasswordText = (TextView) this.findViewById(ResUtil.getId(activity, "abc_modify_password_tv"));
        modifyPasswordText.setOnClickListener(this);

        contactUsLayout = (LinearLayout) this.findViewById(ResUtil.getId(activity, "abc_login_contactus_tv1_layout"));

        contactUsText1 = (TextView) this.findViewById(ResUtil.getId(activity, "abc_login_contactus_tv1"));
        contactUsText1.setOnClickListener(this);

        contactUsText2 = (TextView) this.findViewById(ResUtil.getId(activity, "abc_login_contactus_tv2"));
        contactUsText2.setOnClickListener(this);
        // Hidden here, and hidden again on every attach, whichever branch runs there.
        contactUsText2.setVisibility(View.GONE);

        findPasswordText = (TextView) this.findViewById(ResUtil.getId(activity, "abc_find_password_tv"));
        findPasswordText.setOnClickListener(this);

        startButton = (Button) this.findViewById(ResUtil.getId(activity, "abc_login_start_bt"));
        startButton.setOnClickListener(this);

        thirdpartyLayout = (RelativeLayout) this.findViewById(ResUtil.getId(activity, "abc_login_thirdparty_layout"));
        qqTextView = (TextView) this.findViewById(ResUtil.getId(activity, "abc_login_qq_tv"));
        // Both texts start empty and are filled only when the matching preference below is
        // non-empty.
        qqTextView.setText("");
        hotlineTextView = (TextView) this.findViewById(ResUtil.getId(activity, "abc_login_hotline_tv"));
        hotlineTextView.setText("");
        banshuTextView = (TextView) this.findViewById(ResUtil.getId(activity, "slyx_login_banshu_tv"));
        banshuTextView.setText(SdkPreferences.getBfValue(activity));


        String detailQq = SdkPreferences.getAppName(activity);
        String detailPhone = SdkPreferences.getAppCode(activity);
        // The resource text is used as a template: String.replace swaps every occurrence of "x" in
        // it for the preference value.
        if (detailQq != null && !"".equals(detailQq)) {
            this.qqTextView
                    .setText(ResourceHelper2.getString(getContext(),
                            ResUtil.getStringId(activity, "abc_qq")).replace("x", detailQq));
        }
        if (detailPhone != null && !"".equals(detailPhone)) {
            this.hotlineTextView.setText(ResourceHelper2.getString(
                    getContext(),
                    ResUtil.getStringId(activity, "abc_hotline")).replace(
                    "x",
                    detailPhone));
        }
        downContainer = (RelativeLayout) this.findViewById(ResUtil.getId(
                activity, "abc_login_down_container"));
        // Tapping this container rebuilds and toggles the account drop-down. buildAccountPopup
        // later sets whether it stays clickable.
        downContainer.setOnClickListener(this);
        downArrow = (ImageView) this.findViewById(ResUtil.getId(activity, "abc_login_down"));
        qqButton = (Button) this.findViewById(ResUtil.getId(activity, "abc_qq_btn"));
        qqButton.setOnClickListener(this);
        weixinButton = (Button) this.findViewById(ResUtil.getId(activity, "abc_weixin_btn"));
        weixinButton.setOnClickListener(this);
        sinaButton = (Button) this.findViewById(ResUtil.getId(activity, "abc_sina_btn"));
        sinaButton.setOnClickListener(this);

        // If there is no usable saved account, showAccountMode is called only when the switch is
        // not "1". With switch "1", the visibility stays as the layout XML defines it. A usable
        // saved account prefills both fields and forces the credential form.
        accountMode = SdkPreferences.getRegisterSwitch(this.getContext());
        if ((savedAccount == null) || (savedAccount.key.equals(""))
                || (savedAccount.value.equals(""))) {

            if (!accountMode.equals("1")) {
                showAccountMode(true);
            }
        } else {
            usernameEdit.setText(savedAccount.key);
            passwordEdit.setText(savedAccount.value);
            showAccountMode(true);
        }
    }

    /**
     * 打开账号信息界面
     */
    private void openAccountInfo() {
        // Logs in with the saved account. On success, it reloads the saved account from
        // AccountStore instead of using the savedAccount field, and pushes an AccountInfoView
        // built from that key/value pair and the login result.
        if (!NetworkUtil.isConnected(getContext())) {
            activity.showToastMsg(ResourceHelper2.getString(getContext(),
                    ResUtil.getStringId(activity, "abc_no_netwrok_connected")));
        } else {
            LoginController.loginSaved(activity, new LoginController.LoginCallback() {

                @Override
                public void call(LoginResult lr, int type, boolean result, String msg) {
                    activity.cancelWaitingDialog();
                    if (result) {
                        PairRecord newAccount = AccountStore.getSavedAccount(activity);
                        AccountInfoView accountInfo = new AccountInfoView(activity, newAccount.key,
                                newAccount.value, lr, type);
                        activity.pushViewToStack(accountInfo);
                    } else {
                        activity.showToastMsg(msg);
                    }
                }
            });
            activity.showWaitingDialog();
        }
    }

    /**
     * 获取验证码
     * <p/>
     * 将验证码显示到<code>vcodeImage</code>
     * </p>
     */
    private void getVocde() {
        // getAccountVerifyCode runs in the background. On completion, the progress bar is hidden,
        // and a result with code 0 and a non-empty verifyCode is Base64-decoded into a bitmap set
        // as vcodeImage's background. A non-zero code shows the error toast, and a null result
        // only hides the progress bar.
        Logger.logErrorText("vcode img clicked");
        progressBar.setVisibility(View.VISIBLE);
        new BackgroundTask() {

            @Override
            protected Object doInBackground() {
                return loadVerifyCode();
            }

            protected LoginVerifyWrapper loadVerifyCode() {
                return ApiClient.getInstance(activity).getAccountVerifyCode();
            }

            @Override
            protected void onPostExecute(Object result) {
                showVerifyCode((LoginVerifyWrapper) result);
            }

            protected void showVerifyCode(LoginVerifyWrapper result) {
                Logger.logErrorText("result is error");
                progressBar.setVisibility(View.GONE);
                if (result != null) {
                    if (result.code == 0) {
                        if (result.loginVerifyCode.verifyCode != null
                                && !result.loginVerifyCode.verifyCode.equals("")) {

                            Bitmap bm = VerifyCodeSender.decodeBase64ToBitmap(result.loginVerifyCode.verifyCode);
                            vcodeImage.setBackgroundDrawable(new BitmapDrawable(bm));
                        }

                    } else {
                        activity.showToastMsg(ResourceHelper2.getString(getContext(),
                                ResUtil.getStringId(activity, "abc_login_vcode_error")));
                    }

                }
            }

            @Override
            public Activity getOwnerActivity() {
                return activity;
            }

            @Override
            protected void onCancelled() {

            }
        }.execute();
    }

    /**
     * Rebuilds the account list on every call. Local AccountStore entries are added in reverse, so
     * entries [a, b, c] become [c, b, a]. If there are none, valid database records are added in
     * their stored order, and if both sources are empty the container is made unclickable. The
     * adapter, list view and popup are each created once and then reused.
     */
    private void buildAccountPopup() {
        // The width is measured here, so this must run after layout. It is only called from a
        // click, by which time the user layout has a size.
        userLayoutWidth = (int) this.findViewById(ResUtil.getId(activity, "abc_login_user_layout")).getWidth();
        accounts.clear();
        ArrayList<AccountEntry> factor = new ArrayList<AccountStore.AccountEntry>();
        ArrayList<DbRecord> factorNew = new ArrayList<AccountDbHelper.DbRecord>();
        factor = AccountStore.loadLocalAccounts(activity, true);
        if (factor.size() > 0) {
            downContainer.setClickable(true);
            for (int i = factor.size() - 1; i >= 0; i--) {
                AccountEntry account = factor.get(i);
                accounts.add(new PairRecord(account.username, account.password, 1));
            }

        } else {
            factorNew = accountStore.getValidAccounts();
            if (factorNew.size() > 0) {
                downContainer.setClickable(true);
                for (int i = 0; i < factorNew.size(); i++) {
                    DbRecord account = factorNew.get(i);
                    accounts.add(new PairRecord(account.username, account.password, 1));
                }
            } else {
                downContainer.setClickable(false);
            }
        }
        // The first build gives the adapter a reference to accounts. Later builds pass the same
        // list again, and the dataset notification is left to the caller.
        if (accountAdapter == null) {
            accountAdapter = new AccountAdapter(accounts);
        } else {
            accountAdapter.updateAccounts(accounts);
        }
        if (listView == null) {
            listView = new ListView(activity);
        }
        listView.setDivider(new ColorDrawable(0xFF202022));// 分隔线颜色
        listView.setCacheColorHint(0xFF313133); // background color

        listView.setOnItemClickListener(this);
        listView.setDividerHeight(2);
        listView.setAdapter(accountAdapter);
        if (popupWindow == null) {
            // The popup's width is fixed from userLayoutWidth at its first creation. Later calls
            // do not resize it, even if the layout width changes.
            popupWindow = new PopupWindow(listView, userLayoutWidth, wrapContent, true);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                ResUtil.getDrawableId(activity, "abc_input_down")));
        // Restores the plain arrow whenever the popup closes for any reason, undoing the selected
        // arrow set in showAccountDropDown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (downArrow != null) {
                    downArrow.setBackgroundResource(ResUtil.getDrawableId(activity, "abc_arrow_down"));
                }
            }
        });
    }

    @Override
    public void onVisibilityChanged2(boolean visible) {
        // Any visibility change, whether showing or hiding, cancels the login task that
        // LoginController currently has running.
        LoginController.cancelCurrentTask();
    }

    @Override
    public boolean isInterceptingBack() {
        // Returns true, and so consumes the back press, only when showLoginIfNoAccount switched
        // the screen to the start layout.
        return showLoginIfNoAccount();
    }

    /**
     * Prefills the fields and forces the credential form only when the freshly read account is
     * usable. Otherwise the current fields and layout are left as they are.
     */
    public void refreshSavedAccount() {
        savedAccount = AccountStore.getSavedAccount(activity);
        if (!((savedAccount == null) || (savedAccount.key.equals("")) || (savedAccount.value.equals("")))) {
            usernameEdit.setText(savedAccount.key);
            passwordEdit.setText(savedAccount.value);
            showAccountMode(true);
        }
    }

    /**
     * Switches to the start layout only when all four conditions hold: the start button is not
     * visible, no saved account exists, the register switch is "1", and the trimmed username is
     * empty. Typing even one character in the username makes it return false.
     */
    public boolean showLoginIfNoAccount() {
        boolean ret = false;
        accountMode = SdkPreferences.getRegisterSwitch(this.getContext());
        if ((startButton.getVisibility() != View.VISIBLE) &&
                (savedAccount == null) && (accountMode.equals("1")) && (usernameEdit.getText().toString().trim().equals(""))) {
            showAccountMode(false);
            ret = true;
        }
        return ret;

    }

    /**
     * popupWindow is created only by buildAccountPopup, so that method must have run first. The y
     * offset of -2 pulls the list up 2 px over the user layout.
     */
    public void showAccountDropDown() {
        RelativeLayout relativeLayout1 = (RelativeLayout) this.findViewById(ResUtil.getId(activity, "abc_login_user_layout"));
        if (downArrow != null) {
            downArrow.setBackgroundResource(ResUtil.getDrawableId(activity, "abc_arrow_down_sel"));
        }
        popupWindow.showAsDropDown(relativeLayout1, 0, -2);
    }

    /**
     * Like showAccountDropDown, this relies on buildAccountPopup having created the popup already.
     */
    public void dismissAccountDropDown() {
        popupWindow.dismiss();
    }

    @Override
    protected void onAttachedToWindow() {
        // Dialog mode sets the dialog theme and 5 px top margins (raw pixels, not dp), then sizes
        // the host window. In portrait the window is 300 dp wide and 470 dp tall; in landscape it
        // is 469 dp wide and 330 dp tall and the divider is hidden. Height is capped at the
        // display height, but width is not. For example, 470 dp at density 2 is 940 px, which
        // becomes 800 on an 800 px tall display.
        if (isDialog) {
            activity.setTheme(ResUtil.getStyleId(activity, "abc_DialogTheme"));
            ((RelativeLayout.LayoutParams) ((RelativeLayout) this.findViewById(ResUtil.getId(activity,
                    "abc_login_user_layout"))).getLayoutParams()).topMargin = 5;
            ((RelativeLayout.LayoutParams) ((RelativeLayout) this.findViewById(ResUtil.getId(activity,
                    "abc_login_passm_layout"))).getLayoutParams()).topMargin = 5;


            WindowManager wm = activity.getWindowManager();
            Display d = wm.getDefaultDisplay();
            android.view.WindowManager.LayoutParams p = activity.getWindow().getAttributes();
            if (Configuration.ORIENTATION_PORTRAIT == activity.getResources().getConfiguration().orientation) {

                p.height = DisplayUtil.dpToPx(activity, 470);
                if (p.height > d.getHeight()) {
                    p.height = d.getHeight();
                }
                p.width = DisplayUtil.dpToPx(activity, 300);

            } else {
                ((RelativeLayout.LayoutParams) logoImage.getLayoutParams()).topMargin = DisplayUtil.dpToPx(activity,
                        10);
                p.height = DisplayUtil.dpToPx(activity, 330);
                if (p.height > d.getHeight()) {
                    p.height = d.getHeight();
                }
                p.width = DisplayUtil.dpToPx(activity, 469);
                divideLayout.setVisibility(View.GONE);
            }
            p.gravity = Gravity.CENTER;
            activity.getWindow().setAttributes(p);
        }
        activity.showTitleBar(false);
        activity.showLogoBar(View.GONE);

        // When FLAG_3 is 0, the in-view logo is hidden. FLAG_1 then chooses between a title bar
        // showing the login title (value 1) and neither bar (value 0). Any other FLAG_3 value
        // shows the logo instead.
        if (DeviceInfo.DeviceEnvFlags.FLAG_3 == 0) {
            logoLayout.setVisibility(View.GONE);
            if (DeviceInfo.DeviceEnvFlags.FLAG_1 == 1) {
                activity.showTitleBar(true);
                activity.setTitleDesc(0,ResourceHelper2.getString(getContext(),ResUtil.getStringId(activity,"abc_login_title")));
            } else if (DeviceInfo.DeviceEnvFlags.FLAG_1 == 0) {
                activity.showLogoBar(View.GONE);
                activity.showTitleBar(false);
            }
        } else {
            logoLayout.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.VISIBLE);
        }

        // The third-party area appears if any of the three settings is true, and each button
        // follows one setting: QQ follows isLoggedIn, Sina follows isInitialized, and WeiXin
        // follows isRealNameRequired. The contact-us views end up hidden in both branches.
        if (SdkSettings.isLoggedIn || SdkSettings.isInitialized || SdkSettings.isRealNameRequired) {
            thirdpartyLayout.setVisibility(View.VISIBLE);
            contactUsLayout.setVisibility(View.GONE);
            contactUsText2.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            if (SdkSettings.isLoggedIn) {
                qqButton.setVisibility(View.VISIBLE);
            } else {
                qqButton.setVisibility(View.GONE);
            }
            if (SdkSettings.isInitialized) {
                sinaButton.setVisibility(View.VISIBLE);
            } else {
                sinaButton.setVisibility(View.GONE);
            }
            if (SdkSettings.isRealNameRequired) {
                weixinButton.setVisibility(View.VISIBLE);
            } else {
                weixinButton.setVisibility(View.GONE);
            }

        } else {
            thirdpartyLayout.setVisibility(View.GONE);
            contactUsLayout.setVisibility(View.GONE);
            contactUsText2.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
        }
        // A FLAG_2 value of 1 hides the contact-us views again after the branches above.
        if (DeviceInfo.DeviceEnvFlags.FLAG_2 == 1) {
            contactUsLayout.setVisibility(View.GONE);
            contactUsText2.setVisibility(View.GONE);
        }

        postInvalidate();

        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        long currentTimeMillis = System.currentTimeMillis();
        if (clickId == ResUtil.getId(activity, "abc_login_submit_bt")) {
            if (currentTimeMillis - lastClickTime > 2000) {
                // 快速点击时忽略
                if (startButton.getVisibility() == View.VISIBLE) {
                    showAccountMode(true);
                } else {
                    lastClickTime = currentTimeMillis;
                    doLogin(usernameEdit.getText().toString().trim(),
                            passwordEdit.getText().toString().trim());
                }
            }
        } else if (clickId == ResUtil.getId(activity, "abc_login_start_bt")) {
            if (currentTimeMillis - lastClickTime > 2000) {
                //快速点击忽略
                lastClickTime = currentTimeMillis;
                openAccountInfo();
            }
        } else if (clickId == ResUtil.getId(activity, "abc_login_reg_bt")) {
            Logger.logError("registr");
            // The clickRegButton request runs in the background and its result is ignored. The
            // register view is pushed at once without waiting for it, sized from mainView's
            // current width and height.
            new AsyncTask<Object, Object, Object>() {

                @Override
                protected Object doInBackground(Object... params) {
                    Object ret = ApiClient.getInstance(activity).clickRegButton();
                    return ret;
                }
            }.execute();

            RegisterView loginView = new RegisterView(activity,
                    mainView.getWidth(), mainView.getHeight());
            activity.pushViewToStack(loginView);
        } else if (clickId == ResUtil.getId(activity, "abc_modify_password_tv")) {
            // Passes the trimmed username, which may be empty, so the modify-password view starts
            // with it prefilled.
            ModifyPasswordView view = new ModifyPasswordView(activity, usernameEdit
                    .getText().toString().trim(), true);
            activity.pushViewToStack(view);
        } else if (clickId == ResUtil.getId(activity, "abc_find_password_tv")) {
            FindPasswordView view = new FindPasswordView(activity);
            activity.pushViewToStack(view);
        } else if (clickId == ResUtil.getId(activity, "abc_login_contactus_tv1")) {
            CustomerServicesView view = new CustomerServicesView(activity);
            activity.pushViewToStack(view);
        } else if (clickId == ResUtil.getId(activity, "abc_login_contactus_tv2")) {

        } else if (clickId == ResUtil.getId(activity, "abc_login_down_container")) {
            // Each tap reloads the accounts from storage before deciding. The popup opens only if
            // it is closed and the list is non-empty; otherwise the tap closes it.
            this.buildAccountPopup();
            if (!popupWindow.isShowing()
                    && accounts.size() != 0) {
                showAccountDropDown();
            } else {
                dismissAccountDropDown();
            }
        } else if (clickId == ResUtil.getId(activity, "abc_qq_btn")) {
            if (currentTimeMillis - lastClickTime > 2000) {
                lastClickTime = currentTimeMillis;
                // Each accepted tap starts a new QQ login and shows the waiting dialog. Nothing in
                // this branch closes that dialog.
                qqLoginView = new QQLoginView(activity);
                qqLoginView.startQQLogin();
                activity.showWaitingDialog();
            }
        } else if (clickId == ResUtil.getId(activity, "abc_weixin_btn")) {
            if (currentTimeMillis - lastClickTime > 2000) {
                lastClickTime = currentTimeMillis;
                // Registers the app with WeiXin and shows the waiting dialog. This branch does not
                // close it.
                ABCWeiXinLoginActivity.regAppToWeiXin(activity);
                activity.showWaitingDialog();
            }
        } else if (clickId == ResUtil.getId(activity, "abc_weixin_service_lint_tv")) {
            activity.openCustomerService(activity);
        } else if (clickId == ResUtil.getId(activity, "abc_reg_txt_protocal")) {
            // The no-argument TermsView serves the agreement link, and USR_PRIVATE_URL selects the
            // private agreement below.
            TermsView termsView = new TermsView(activity);
            activity.pushViewToStack(termsView);
        } else if (clickId == ResUtil.getId(activity, "abc_private_agreement_protocal")) {
            TermsView termsView = new TermsView(activity, TermsView.TermsType.USR_PRIVATE_URL);
            activity.pushViewToStack(termsView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        activity.setTheme(ResUtil.getStyleId(activity, "abc_commonTheme"));
        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = activity.getWindow().getAttributes();
        // 设置dialog的高度为屏幕的高度
        p.height = d.getHeight();
        // 设置dialog的宽度为屏幕的宽度
        p.width = d.getWidth();
        activity.getWindow().setAttributes(p);

        activity.showTitleBar(false);
        activity.showLogoBar(View.VISIBLE);
        super.onDetachedFromWindow();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = accounts.get(position).key;
        String pwd = accounts.get(position).value;
        usernameEdit.setText(name);
        passwordEdit.setText(pwd);
        this.dismissAccountDropDown();
    }

    /**
     * Keeps a reference to the list it is given, not a copy, so removals made through it also
     * change LoginView's accounts whenever both hold the same list.
     */
    public class AccountAdapter extends BaseAdapter {
        ArrayList<PairRecord> accounts;

        public AccountAdapter(ArrayList<PairRecord> accounts) {
            this.accounts = accounts;
        }

        /**
         * Only swaps the reference. Callers must trigger notifyDataSetChanged to refresh rows.
         */
        public void updateAccounts(ArrayList<PairRecord> accounts) {
            this.accounts = accounts;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.e("position", position + "");
            final String name = accounts.get(position).key;
            final String pwd = accounts.get(position).value;
            AccountViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater3
                        .inflate(ResUtil.getLayoutId(activity, "abc_account_list_item"), null);
                viewHolder = new AccountViewHolder();
                viewHolder.nameText = (TextView) convertView.findViewById(ResUtil
                        .getId(activity, "abc_account_name"));
                viewHolder.deleteLayout = (RelativeLayout) convertView.findViewById(ResUtil
                        .getId(activity, "abc_account_dele"));
                convertView.setTag(viewHolder);
                Logger.logErrorText("==========convertView为空==========");
            } else {
                viewHolder = (AccountViewHolder) convertView.getTag();
                Logger.logErrorText("==========convertView不为空==========");
            }
            viewHolder.nameText.setText(name);
            viewHolder.deleteLayout.setOnClickListener(new OnClickListener() {
                                                           @Override
                                                           public void onClick(View v) {
                                                               // Deletion first removes the row by its captured
                                                               // position and clears both fields if they hold that
                                                               // username. It then invalidates the name in the
                                                               // database, saves a local entry with the value 0 in
                                                               // its third argument, and re-reads savedAccount so
                                                               // that later checks see the change.
                                                               AccountEntry entry = new AccountEntry(name, pwd, 0);
                                                               accounts.remove(position);
                                                               if (usernameEdit.getText().toString().trim().equals(entry.username)) {
                                                                   usernameEdit.setText("");
                                                                   passwordEdit.setText("");
                                                               }
                                                               accountStore.invalidateAccount(name);
                                                               AccountStore.saveLocalAccount(activity, entry);
                                                               savedAccount = AccountStore.getSavedAccount(activity);
                                                               // When the last entry is removed, the popup closes
                                                               // and showAccountMode(false) runs, which gives the
                                                               // start layout under switch "1" and the credential
                                                               // form otherwise.
                                                               if (accounts.size() == 0) {
                                                                   dismissAccountDropDown();
                                                                   showAccountMode(false);
                                                               }
                                                               // Refreshes the rows after the removal. Without this
                                                               // call, the list view would keep showing the deleted
                                                               // row.
                                                               accountAdapter.notifyDataSetChanged();
                                                           }
                                                       }
            );
            return convertView;
        }

    }

    /**
     * Caches a row's name text and delete area, so getView skips the findViewById lookups for
     * recycled rows.
     */
    class AccountViewHolder {
        TextView nameText;
        RelativeLayout deleteLayout;
    }
}
