/*
 * Abstract Activity base that also implements ViewStackController; each subclass must supply
 * showTitileCloseButton, which takes one boolean.
 */
package com.abc.sdk.common.entity;

import android.app.Activity;

import com.abc.sdk.common.views.ViewStackController;

public abstract class BaseActivity extends Activity implements ViewStackController {
    public abstract void showTitileCloseButton(boolean b);
}
