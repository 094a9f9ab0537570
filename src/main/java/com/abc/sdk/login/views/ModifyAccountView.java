/*
 * Lets a user replace the account name and password of the account identified by the userId and
 * userToken given at construction. A submit click that passes the two-second check in onClick
 * calls submitUpdate, which validates the fields locally and then runs modifyAccount on a
 * BackgroundTask while a waiting dialog shows. A zero result code writes the new credentials to
 * both AccountDbHelper and AccountStore and pops the view from the activity's stack; other replies
 * only show a toast. Hiding the view cancels the pending task and dismisses the dialog.
 */
package com.abc.sdk.login.views;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.NetworkUtil;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.login.account.AccountDbHelper;
import com.abc.sdk.login.account.AccountStore;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.login.account.InputValidator;
import com.abc.sdk.login.model.ConfigWrapperResp;
import com.abc.sdk.utils.ResUtil;

public class ModifyAccountView extends BaseView {

	/**
	 * Pairs each update kind with an integer read through the public type field; onClick passes
	 * UPDATE_TYPE_COMMON's value, 1.
	 */
	public enum AccountUpdateType {
		UPDATE_TYPE_COMMON(1), UPDATE_TYPE_FIND_PASS_PHONE(2);

		public int type;

		AccountUpdateType(int type) {
			this.type = type;
		}
	}

	BaseActivity activity = null;
	private EditText usernameInput; 
	private EditText newPasswordInput; 
	private EditText confirmPasswordInput; 
	private Button submitButton; 
	private Button cancelButton; 
	private ImageView usernameIcon, newPasswordIcon, confirmPasswordIcon;
	private ImageView passwordToggle;
	private String userId = "";
	private String userToken = "";
	/**
	 * Milliseconds of the last accepted submit click; onClick compares each new click against it.
	 */
	private long lastClickTime = 0;
	/**
	 * Latest request task, kept so onVisibilityChanged2 can cancel it; null until a submit passes
	 * every check.
	 */
	BackgroundTask<ConfigWrapperResp> pendingTask;
	AccountDbHelper accountStore;

	public ModifyAccountView(BaseActivity activity, String userId, String userToken) {
		super(activity, ResUtil.getLayoutId(activity, "abc_modify_account_view"));
		this.activity = activity;
		this.userId = userId;
		this.userToken = userToken;
		accountStore = AccountDbHelper.getInstance(getContext());
		initViews();
	}

	/**
	 * Checks run in order and stop at the first failure: username rule, new-password rule,
	 * confirmation match, then network. Each validator returns InputValidator.OK_RESULT or a
	 * message that is shown as a toast, so a valid name with mismatched passwords shows only the
	 * match error and sends nothing. All fields are trimmed first, so passwords are compared and
	 * sent without edge spaces.
	 */
	private void submitUpdate(final String code, final int updateType) {
		final String account = usernameInput.getText().toString().trim();
		final String newPwd = newPasswordInput.getText().toString().trim();
		String cfmPwd = confirmPasswordInput.getText().toString().trim();

		String newName = InputValidator.validateUsername(account, getContext());
		if (newName.equals(InputValidator.OK_RESULT)) {
			String newPass = InputValidator.validatePassword(newPwd, getContext());
			if (newPass.equals(InputValidator.OK_RESULT)) {
				if (!newPwd.equals(cfmPwd)) {
					activity.showToastMsg(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_password_match_error")));
					return;
				}
				if (NetworkUtil.isNetworkConnected(getContext()) == false) {
					activity.showToastMsg(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_no_netwrok_connected")));
					return;
				}

				// requestUpdate runs off the UI thread through doInBackground and applyResult runs
				// later through onPostExecute; the captured account and newPwd are the values read
				// when submit was pressed, not what the fields hold when the reply arrives.
				pendingTask = new BackgroundTask() {
					protected ConfigWrapperResp requestUpdate() {
						return ApiClient.getInstance(ModifyAccountView.this.getContext()).modifyAccount(account, userId, userToken, newPwd);
					}

					@Override
					protected Object doInBackground() {
						return requestUpdate();
					}

					@Override
					protected void onPostExecute(Object result) {
						applyResult((ConfigWrapperResp) result);
					}

					protected void applyResult(ConfigWrapperResp resp) {
						activity.cancelWaitingDialog();
						if (resp != null) {
							if (resp.code == 0) {
								// 账号更新标志置0
								SdkPreferences.saveInt(ApiClient.appContext, "SDK_EXT_DANJI_ACCOUNT_UPDATE", 0);

								// The stored record has auto-login on, the new credentials and the
								// current time; its user id comes from
								// SdkSession.getSessionNumber, not from the userId field.
								AccountDbHelper.DbRecord accountRecord = new AccountDbHelper.DbRecord();
								accountRecord.autoLogin = 1;
								accountRecord.username = account;
								accountRecord.password = newPwd;
								accountRecord.userId = SdkSession.getSessionNumber(activity);
								accountRecord.isValid = AccountStore.VALID_FLAG;
								accountRecord.lastLoginTime = System.currentTimeMillis();
								// Updates when accountExists finds a match and inserts otherwise,
								// so repeated changes do not add a second matching row.
								if (accountStore.accountExists(accountRecord)) {
									accountStore.updateAccount(accountRecord);
								} else {
									accountStore.insertAccount(accountRecord);
								}
								// AccountStore gets the same credentials, stamped by its own clock
								// call.
								AccountStore.saveLocalAccount(activity,
										new AccountStore.AccountEntry(account, newPwd, AccountStore.VALID_FLAG, System.currentTimeMillis()));
								activity.showToastMsg(ResourceHelper2.getString(ModifyAccountView.this.getContext(), ResUtil.getStringId(activity, "abc_modify_password_ok")));
								activity.popViewFromStackWithUpdatedContent();
							} else {
								// A non-zero code shows the server's message only when it has
								// text; otherwise nothing is shown.
								if (resp.message != null && !"".equals(resp.message)) {
									activity.showToastMsg(resp.message);
								}
							}
						} else {
							activity.showToastMsg(ResourceHelper2.getString(ModifyAccountView.this.getContext(), ResUtil.getStringId(activity, "abc_netwrok_error")));
						}
					}

					@Override
					protected void onCancelled() {
					}

					@Override
					public Activity getOwnerActivity() {
						return activity;
					}
				};

				pendingTask.execute();
				activity.showWaitingDialog();
			} else { 
				activity.showToastMsg(newPass);
			}
		} else {
			activity.showToastMsg(newName);
		}
	}

	private void initViews() {

		confirmPasswordIcon  = (ImageView) findViewById(ResUtil.getId(activity, "abc_modify_pass3_img"));
		usernameIcon = (ImageView) findViewById(ResUtil.getId(activity, "abc_modify_user_img"));
		usernameInput = (EditText) findViewById(ResUtil.getId(activity, "abc_modify_username"));
		// Each field's focus listener gets the icon beside it; IME_FLAG_NO_EXTRACT_UI keeps the
		// keyboard from opening a full-screen editor, so the form stays visible.
		usernameInput.setOnFocusChangeListener(new FocusSelectListener(usernameIcon));
		usernameInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		newPasswordIcon = (ImageView) findViewById(ResUtil.getId(activity, "abc_modify_pass2_img"));
		newPasswordInput = (EditText) findViewById(ResUtil.getId(activity, "abc_modify_new_password_et"));
		newPasswordInput.setOnFocusChangeListener(new FocusSelectListener(newPasswordIcon));
		newPasswordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		confirmPasswordInput = (EditText) findViewById(ResUtil.getId(activity, "abc_modify_confirm_password_et"));
		confirmPasswordInput.setOnFocusChangeListener(new FocusSelectListener(confirmPasswordIcon));
		confirmPasswordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		passwordToggle = (ImageView) findViewById(ResUtil.getId(activity, "abc_modify_eye_img"));
		passwordToggle.setSelected(false);
		passwordToggle.setBackgroundResource(ResUtil.getDrawableId(activity, "abc_eye_off"));
		passwordToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selected means the passwords are shown: a click flips the state, swaps the eye
				// image and resets both password fields' input type, hidden being the text class
				// plus the password variation and shown the visible-password variation alone.
				if (passwordToggle.isSelected()) {
					passwordToggle.setSelected(false);
					passwordToggle.setBackgroundResource(ResUtil.getDrawableId(activity, "abc_eye_off"));
					newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					passwordToggle.setSelected(true);
					passwordToggle.setBackgroundResource(ResUtil.getDrawableId(activity, "abc_eye_on"));
					newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});

		submitButton = (Button) findViewById(ResUtil.getId(activity, "abc_modify_submit_bt"));
		submitButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(ResUtil.getId(activity, "abc_modify_cancel_bt"));
		cancelButton.setOnClickListener(this);

	}

	@Override
	public void onVisibilityChanged2(boolean visible) {
		if (pendingTask != null) {
			pendingTask.cancel(visible);
		}
		activity.cancelWaitingDialog();
	}

	@Override
	protected void onAttachedToWindow() {
		activity.showTitleBar(true);
		activity.setTitleDesc(View.VISIBLE, ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_modify_account_title")));
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		activity.showTitleBar(false);
		activity.setTitleDesc(View.GONE, "");
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		long currentClickTime = System.currentTimeMillis();
		if (id == ResUtil.getId(activity, "abc_modify_submit_bt")) {
			if (currentClickTime - lastClickTime > 2000) {
				lastClickTime = currentClickTime;
				submitUpdate(null, AccountUpdateType.UPDATE_TYPE_COMMON.type);
			}
		} else if (id == ResUtil.getId(activity, "abc_modify_cancel_bt")) {
			activity.popViewFromStackWithUpdatedContent();
		}
	}

}
