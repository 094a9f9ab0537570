/*
 * Robolectric tests that drive the demo through the account centre. They cover binding a phone
 * from the demo and from the direct launch API, changing a bound phone by unbinding and then
 * binding, and browsing pay history by month with paging. Each test logs in through CenterTestBase
 * and follows ManagementCenterActivity from the next started intent. It then checks both the
 * screens and the stub server's state.
 */
package com.abc.sdk.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.abc.sdk.ABCSdkDemo;
import com.abc.sdk.login.ManagementCenterActivity;
import com.abc.sdk.login.views.AccountManagementView;
import com.abc.sdk.login.views.BindPhoneView;
import com.abc.sdk.login.views.PayDealView;
import com.abc.sdk.login.views.ResultView;
import com.abc.sdk.login.views.UnbindPhoneView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.LoginHandlers;

/** The account centre, binding / changing the phone, the pay history. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest extends CenterTestBase {

    @Test
    public void bindPhoneFromTheDemoReportsToTheGame() throws Exception {
        ABCSdkDemo demo = loggedInDemo("panda01", "bamboo8");
        // Each callback is joined with commas, so an assert compares a whole call at once.
        List<String> got = new ArrayList<>();
        // leaving without binding
        com.abc.sdk.ABCSdkManager.getInstance().launchBindPhoneView(demo, (r, m, p, i) -> got.add(r + "," + m + "," + p + "," + i));
        ManagementCenterActivity mc = open(ManagementCenterActivity.class);
        mc.onBackPressed();
        // Backing out before any bind gives -1 with an empty last field. After binding, the same
        // exit gives -2 with the phone.
        assertEquals("-1,10001,panda01,", got.get(0));

        // This bind starts from the demo's own button. Its callback shows a toast instead of
        // adding to got.
        demo.findViewById(id("openBPBtn")).performClick();
        mc = open(ManagementCenterActivity.class);
        BindPhoneView bind = screen(mc, BindPhoneView.class);
        assertEquals("panda01", text(bind, "abc_bind_username_et"));
        type(bind, "abc_bind_phonenumber_et", "1380013800");   // one digit short
        pause();
        // The ten-digit number is refused before any code is requested, and the view shows its
        // toast.
        click(bind, "abc_get_verfiy_code_bt");
        toast("手机号格式不正确");
        pause();
        type(bind, "abc_bind_phonenumber_et", "13800138000");
        click(bind, "abc_get_verfiy_code_bt");
        // Waits until the stub has stored a code for this phone with the bind type.
        String code = codeSent("13800138000", LoginHandlers.CODE_BIND);
        pause();
        // A fixed wrong code must be rejected before the real one is entered.
        type(bind, "abc_bind_code_et", "111111");
        click(bind, "abc_bind_submit_btn");
        toast("验证码错误");
        pause();
        type(bind, "abc_bind_code_et", code);
        click(bind, "abc_bind_submit_btn");
        // the demo's callback prints the result code and the phone
        toast("user id:10001; user name:0 手机号: 13800138000");
        // On success the centre finishes itself, shows the done toast, and the stub account now
        // holds the phone.
        assertTrue(mc.isFinishing());
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(str("abc_directly_bind_phone_done")));
        assertEquals("13800138000", accounts.byName.get("panda01").phone);
        // the back key on the done page reports the bound phone
        com.abc.sdk.ABCSdkManager.getInstance().launchBindPhoneView(demo, (r, m, p, i) -> got.add(r + "," + m + "," + p + "," + i));
        mc = open(ManagementCenterActivity.class);
        screen(mc, BindPhoneView.class);
        mc.onBackPressed();
        assertEquals("-2,10001,panda01,13800138000", got.get(got.size() - 1));
    }

    @Test
    public void accountCentreShowsTheAccountAndChangesThePhone() throws Exception {
        // The phone is set directly on the stub account, so the centre shows it without going
        // through a bind.
        accounts.add("panda01", "bamboo8").phone = "13800138000";
        ABCSdkDemo demo = loggedInDemo("panda01", "bamboo8");
        demo.findViewById(id("openMBtn")).performClick();
        ManagementCenterActivity mc = open(ManagementCenterActivity.class);
        AccountManagementView home = screen(mc, AccountManagementView.class);
        assertTrue(texts(home).contains("账号：panda01") && texts(home).contains("手机：13800138000"));

        // change: unbind the old phone with its code, then bind the new one
        button(home, "更换手机").performClick();
        UnbindPhoneView unbind = screen(mc, UnbindPhoneView.class);
        click(unbind, "abc_get_verfiy_code_bt");
        // The unbind step also requests a code with the bind type, so the same key is polled.
        String code = codeSent("13800138000", LoginHandlers.CODE_BIND);
        pause();
        type(unbind, "abc_user_account_info_vcode_et", code);
        click(unbind, "abc_modify_submit_bt");
        BindPhoneView bind = screen(mc, BindPhoneView.class);
        // The old phone is cleared in the stub before the new bind starts.
        assertEquals("", accounts.byName.get("panda01").phone);
        type(bind, "abc_bind_phonenumber_et", "13900139000");
        pause();
        click(bind, "abc_get_verfiy_code_bt");
        code = codeSent("13900139000", LoginHandlers.CODE_BIND);
        type(bind, "abc_bind_code_et", code);
        pause();
        click(bind, "abc_bind_submit_btn");
        ResultView result = screen(mc, ResultView.class);
        assertTrue(texts(result).contains("手机：13900139000"));
        assertEquals("13900139000", accounts.byName.get("panda01").phone);
        // The result page's button goes back to the home view, which now shows the new phone.
        findView(result, android.widget.Button.class).performClick();
        home = screen(mc, AccountManagementView.class);
        assertTrue(texts(home).contains("手机：13900139000"));
    }

    @Test
    public void payHistoryThisAndLastMonthLoadsMoreOnScroll() throws Exception {
        ABCSdkDemo demo = loggedInDemo("panda01", "bamboo8");
        Calendar cal = Calendar.getInstance();
        String now = new SimpleDateFormat("yyyy-MM").format(cal.getTime());
        cal.add(Calendar.MONTH, -1);
        String last = new SimpleDateFormat("yyyy-MM").format(cal.getTime());
        // This gives 13 charges this month. The day cycles 01 to 09 through i % 9 and the minute
        // runs 10 to 22.
        for (int i = 0; i < 13; i++) {
            center.charge("panda01", now + "-0" + (1 + i % 9) + " 10:" + (10 + i) + ":00", "元宝" + i, "6");
        }
        // One charge last month and one charge for another user must not show up in this month's
        // list.
        center.charge("panda01", last + "-15 20:30:00", "月卡", "30");
        center.charge("tiger02", now + "-02 08:00:00", "别人的", "98");
        demo.findViewById(id("openMBtn")).performClick();
        ManagementCenterActivity mc = open(ManagementCenterActivity.class);
        button(screen(mc, AccountManagementView.class), "充值记录").performClick();
        PayDealView deals = screen(mc, PayDealView.class);
        ListView list = find(deals, "abc_paydeal");
        // The first page holds 10 rows. Selecting the last row loads the other 3.
        until("first page", () -> rows(list) == 10);
        list.setSelection(9);
        until("second page on scroll", () -> rows(list) == 13);
        // The stub must have received code 69 exactly twice across both loads.
        assertTrue(server.store().received.stream().filter(t -> t == 69).count() == 2);

        // The menu item is searched from the window's decor view, not from the list page.
        click(mc.getWindow().getDecorView(), "abc_menu_deal_lastmonth");
        ListView lastList = find(screen(mc, PayDealView.class), "abc_paydeal");
        until("last month", () -> rows(lastList) == 1);
        android.view.View row = lastList.getAdapter().getView(0, null, lastList);
        // last.substring(5) drops "yyyy-", so the row reads month-15 20:30 with the year and
        // seconds left out.
        assertEquals(last.substring(5) + "-15 20:30", text(row, "abc_paydeal_textView1"));
        assertEquals("月卡", text(row, "abc_paydeal_textView3"));
        mc.onBackPressed();
        screen(mc, AccountManagementView.class);
    }

    /**
     * Footer views are not counted. A null adapter before the first load counts as 0 rows.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}
