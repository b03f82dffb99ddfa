/*
 * Feeds WXEntryActivity a WeChat SendAuth response packed into its start intent and reads what it
 * saved under openId in the OpenIdText preferences. A granted reply stores its openId, a cancelled
 * one stores nothing, and the screen finishes in both cases.
 */
package com.soldalix.flowershop.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private String replyAndReadOpenId(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.openId = "o-user-1";
        Bundle extras = new Bundle();
        // toBundle writes the response's fields into the extras that the activity reads at
        // startup; the error code is the only field that changes between tests.
        resp.toBundle(extras);
        Context app = RuntimeEnvironment.getApplication();
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(app, WXEntryActivity.class).putExtras(extras)).setup().get();
        assertTrue(activity.isFinishing());
        // The default "" is what the cancelled test expects, so any stored value fails it.
        return app.getSharedPreferences("OpenIdText", Context.MODE_PRIVATE).getString("openId", "");
    }

    @Test
    public void grantedSignInStoresOpenId() {
        assertEquals("o-user-1", replyAndReadOpenId(BaseResp.ErrCode.ERR_OK));
    }

    @Test
    public void cancelledSignInStoresNothing() {
        // The cancelled reply still carries an openId, which must not be saved.
        assertEquals("", replyAndReadOpenId(BaseResp.ErrCode.ERR_USER_CANCEL));
    }
}
