/*
 * Checks the password change screen. Its input checks each raise a toast. A valid change must make
 * the server accept the new password and lead to the relogin dialog and then LoginActivity.
 */
package com.soldalix.flowershop.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.soldalix.flowershop.AppTestBase;
import com.soldalix.flowershop.util.MD5;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Changing my password. */
public class ModifyPasswordActivityTest extends AppTestBase {

    /**
     * Polls by submitting an empty form until any toast appears, which marks the screen as ready;
     * that last empty submit leaves the missing-old-password toast for inputChecks to read.
     */
    private ModifyPasswordActivity open() throws Exception {
        signIn();
        ModifyPasswordActivity a = launch(ModifyPasswordActivity.class, new Intent(app, ModifyPasswordActivity.class));
        waitFor("merchant info", () -> {
            fill(a, "", "", "");
            return ShadowToast.getTextOfLatestToast() != null;
        });
        return a;
    }

    /**
     * Writes all three fields and taps save, so a single call makes one full attempt.
     */
    private static void fill(ModifyPasswordActivity a, String old, String fresh, String sure) {
        ((EditText) a.findViewById(R.id.modify_old_password)).setText(old);
        ((EditText) a.findViewById(R.id.modify_new_password)).setText(fresh);
        ((EditText) a.findViewById(R.id.modify_sure_password)).setText(sure);
        a.findViewById(R.id.modify_save_btn).performClick();
    }

    @Test
    public void newPasswordIsAccepted() throws Exception {
        ModifyPasswordActivity a = open();
        fill(a, PASSWORD, "abcdef", "abcdef");
        // The relogin dialog is read through the latest dialog and is known by its relogin button.
        waitFor("relogin dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.modify_password_relogin) != null);
        // Logs in with the MD5 of the new password, as the app sends it, and expects code 101 from
        // the server.
        JSONObject reply = call("login/doLogin", new JSONObject().put("mobile", MOBILE)
                .put("password", MD5.getMD5("abcdef")).put("loginSign", new JSONObject().put("deviceId", "d1")));
        assertEquals(101, reply.getInt("code"));
        ShadowDialog.getLatestDialog().findViewById(R.id.modify_password_relogin).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(a));
    }

    @Test
    public void inputChecks() throws Exception {
        ModifyPasswordActivity a = open();
        assertEquals("没有填写旧密码哦！", ShadowToast.getTextOfLatestToast());
        // These toasts are asserted with no wait, so each check runs during the click itself; the
        // wrong old password is refused without a server round trip.
        fill(a, "654321", "abcdef", "abcdef");
        assertEquals("请输入正确的旧密码", ShadowToast.getTextOfLatestToast());
        fill(a, PASSWORD, "abcdef", "");
        assertEquals("新密码和确定密码不能为空哦!", ShadowToast.getTextOfLatestToast());
        fill(a, PASSWORD, "abcdef", "abcdeg");
        assertEquals("两次输入的新密码不一致，请修改!", ShadowToast.getTextOfLatestToast());
    }
}
