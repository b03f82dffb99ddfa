/*
 * Covers MainActivity's "me" tab: the badges, the profile text, the open/closed switch, the about
 * page, and the withdrawal flow. The withdrawal dialog checks the amount, and the money moves only
 * after a WeChat sign-in reply and a resume. The stub server's first merchant is edited directly
 * to set up each case, and its fields are read back to see what the app sent.
 */
package com.soldalix.flowershop.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soldalix.flowershop.AppTestBase;
import com.soldalix.flowershop.activity.MainActivity;
import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.activity.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Shop;

public class MeFragmentTest extends AppTestBase {

    /** The number a BadgeView shows beside its target, or "" while hidden. */
    private static String badge(Activity a, int target) {
        // Expects the BadgeView to be the second child of the target's parent. A child that is not
        // a TextView, or is not visible, counts as no badge. For example, info_red_dot shows "2"
        // on the home tab and "" after switching to "me".
        View b = ((ViewGroup) a.findViewById(target).getParent()).getChildAt(1);
        return b instanceof TextView && b.getVisibility() == View.VISIBLE ? ((TextView) b).getText().toString() : "";
    }

    @Test
    public void meTabShowsTheAccountAndOpensOrClosesTheShop() throws Exception {
        signIn();
        Shop.Merchant m = server().shop.merchants.get(0);
        // A closed shop: an open one makes fillView check the box, which sends its own isOpen/1 on Volley's
        // pool, where it could overtake the click's isOpen/2.
        m.isOpen = 2;
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        waitFor("the mall-order badge", () -> badge(main, R.id.info_red_dot).equals("2"));

        main.findViewById(R.id.bottom_titlebar_me).performClick();
        assertEquals("", badge(main, R.id.info_red_dot));
        // me_balance can be null until the "me" tab has built its view, so the null check must
        // come first.
        waitFor("the profile", () -> main.findViewById(R.id.me_balance) != null && text(main, R.id.me_balance).equals("余额：520.0"));
        assertEquals("张三 花语小店 银牌会员 120 13800000000", text(main, R.id.me_person_name) + " " + text(main, R.id.me_shop_name)
                + " " + text(main, R.id.me_dengji) + " " + text(main, R.id.me_jifen) + " " + text(main, R.id.me_phone));
        assertEquals("广东省广州市天河区石牌街道天河路100号", text(main, R.id.me_address));
        assertEquals("8650.5元", text(main, R.id.me_total_price));
        waitFor("the mall-order row badge", () -> badge(main, R.id.me_mall_dot).equals("2"));

        main.findViewById(R.id.me_isOnBusiness).performClick();
        // The first click opens the shop (isOpen 1) and the second closes it again (2). Both are
        // read on the server's merchant, not in the UI.
        waitFor("the shop to open", () -> m.isOpen == 1);
        main.findViewById(R.id.me_isOnBusiness).performClick();
        waitFor("the shop to close", () -> m.isOpen == 2);

        main.findViewById(R.id.me_about_app).performClick();
        Activity about = follow(main);
        assertEquals("版本号 1.0.0", text(about, R.id.about_app_version));
    }

    @Test
    public void withdrawChecksTheAmountThenSendsItOnceWeChatSignsIn() throws Exception {
        signIn();
        Shop.Merchant m = server().shop.merchants.get(0);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("flag", 4)).setup();
        MainActivity main = c.get();
        waitFor("the profile", () -> text(main, R.id.me_balance).equals("余额：520.0"));

        main.findViewById(R.id.me_tixian_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText price = dialog.findViewById(R.id.price);
        // Each pair is an input and its expected toast: empty input, 600 over the 520 balance, and
        // 0.5 below the 1 yuan minimum. The same dialog stays open between tries.
        String[][] mistakes = {{"", "请输入正确的金额！"}, {"600", "您的余额不足！"}, {"0.5", "单次最低1元最高2万元！"}};
        for (String[] mistake : mistakes) {
            price.setText(mistake[0]);
            dialog.findViewById(R.id.confirm_btn).performClick();
            waitForToast(mistake[1]);
        }
        price.setText("100");
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertFalse(dialog.isShowing());
        // A valid amount closes the dialog, but the account is still 520: no money moves before
        // WeChat signs in.
        assertEquals(520.0, m.account, 0);

        // WeChat's sign-in reply reaches WXEntryActivity; back in the app the fragment resumes and withdraws.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.openId = "o-user-1";
        Bundle extras = new Bundle();
        // Writes the reply into a Bundle, which is passed to WXEntryActivity as its extras.
        resp.toBundle(extras);
        // Set before the reply: the resume thread that the first start left sleeping may withdraw as soon as it lands.
        m.mType = 3;
        launch(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtras(extras));
        // Pausing and resuming the host resumes the fragment, which then sends the 100 withdrawal,
        // leaving 520 - 100 = 420 on the server.
        c.pause().resume();
        waitForToast("成功");
        assertEquals(420.0, m.account, 0.001);
        waitFor("the new balance", () -> text(main, R.id.me_balance).equals("余额：420.0"));

        // The reloaded profile now says a self-run shop, which may not withdraw.
        main.findViewById(R.id.me_tixian_btn).performClick();
        waitForToast("自营花店不允许提现!");
    }

    @Test
    public void withdrawOpensNoAmountDialogBeforeTheProfileHasLoaded() throws Exception {
        signIn();
        // With merchant/info broken, the profile never loads.
        breakPath("merchant/info");
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("flag", 4));
        main.findViewById(R.id.me_tixian_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Passes when no dialog opened at all, or when the latest dialog has no amount field.
        assertTrue("an amount dialog opened", dialog == null || dialog.findViewById(R.id.price) == null);
    }
}
