/*
 * Stand-in for the LY aggregator framework (not served by any registry): the user plug-in type, with
 * nothing supported until a plug-in overrides it. Plug-ins are built with the game's Activity.
 */
package com.ly.sdk;

public abstract class LYUserAdapter {
    public boolean isSupportMethod(String method) { return false; }

    public void login() { }

    public void switchLogin() { }

    public void logout() { }

    public void exit() { }

    public void submitExtraData(UserExtraData data) { }

    public void realNameRegister() { }

    public void queryAntiAddiction() { }
}
