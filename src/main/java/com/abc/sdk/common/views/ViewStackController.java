package com.abc.sdk.common.views;

/**
 * The view stack controller, define the basic functions for all the views.
 */
public interface ViewStackController {

    /**
     * pop out current view
     */
    public void popViewFromStack();

    /**
     * pop out current view and update the contents of last view
     */
    public void popViewFromStackWithUpdatedContent();

    /**
     * push new view to the view stack
     *
     * @param v pushed view
     */
    public void pushViewToStack(BaseView v);

    /**
     * show the given message as a toast
     *
     * @param message message to be shown.
     */
    public void showToastMsg(String message);

    /**
     * show the menu items
     *
     * @param role display mode of the menu
     * @param page selected page
     */
    public void showMenuItems(int role, int page);

    /**
     * show the deal menu
     *
     * @param role   display mode
     * @param amount amount
     */
    public void showMenuDeal(int role, int amount);

    /**
     * show the logo bar
     *
     * @param role display mode of the logo bar
     */
    public void showLogoBar(int role);

    /**
     * show title bar
     *
     * @param role true : show the title bar
     *             false：hidden the title bar
     */
    public void showTitleBar(boolean role);

    /**
     * set the first step's content
     *
     * @param sName content to be set.
     */
    public void setTitleStep1Content(String sName);

    /**
     * set the second steps's content
     *
     * @param sName content to be set.
     */
    public void setTitleStep2Content(String sName);

    /**
     * role : true : show the bottom bar
     * role : false：hidden the bottom bar
     */
    public void showBottomBar(boolean role);

    /**
     * set the description title.
     *
     * @param action the position of the title.
     * @param sName  the name to be set.
     */
    public void setTitleDesc(int action, String sName);

    /**
     * show the title's step
     *
     * @param role the title step to be shown
     * @param step the step to be set
     */
    public void showTitleSteps(int role, int step);

    /**
     * show the waiting dialog's view.
     */
    public void showWaitingDialog();

    /**
     * dismiss the waiting dialog.
     */
    public void cancelWaitingDialog();
}
