/*
 * Launches StartActivity with phone-state and storage permissions granted, then checks which
 * screen it opens next. A saved login leads to MainActivity with a fresh token, and being logged
 * out leads to LoginActivity. With no network the screen shows a dialog and starts nothing. The
 * stub's shop.versions entry "2" is edited to offer newer versions; the update dialog is found by
 * its title, and declining it, accepting it or getting an incomplete reply each take their own
 * route.
 */
package com.soldalix.flowershop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soldalix.flowershop.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;
import stubserver.Shop;

/** The update check and the automatic log-in at launch. */
public class StartActivityTest extends AppTestBase {

    private StartActivity start() {
        // Grants the three permissions before every launch, so each test starts with them already
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return launch(StartActivity.class, new Intent(app, StartActivity.class));
    }

    /** The update dialog, once it shows over the loading dialog. */
    private static AlertDialog updateDialog() {
        // Matching the title skips other alert dialogs that may be the latest one, such as the
        // loading dialog.
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "软件版本更新".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void currentVersionAndSavedLoginOpenMain() throws Exception {
        // signIn returns the token it saved; the automatic log-in must replace it with a new token
        // that the server also knows.
        String oldToken = signIn();
        StartActivity activity = start();
        assertEquals(MainActivity.class.getName(), waitForStarted(activity));
        String token = app.getSharedPreferences("TokenText", Context.MODE_PRIVATE).getString("token", "");
        assertEquals(true, server().tokens.containsKey(token) && !token.equals(oldToken));
    }

    @Test
    public void loggedOutOpensLogin() throws Exception {
        signIn();
        // After signIn, loginstatus 0 is what this test treats as logged out; commit writes it at
        // once, before the launch reads it.
        app.getSharedPreferences("LoginStatusText", Context.MODE_PRIVATE).edit().putInt("loginstatus", 0).commit();
        assertEquals(LoginActivity.class.getName(), waitForStarted(start()));
    }

    @Test
    public void noNetworkShowsDialogAndStops() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the start screen show its error dialog instead of starting
        // another screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity activity = start();
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_msg_text);
        assertEquals("网络异常请检查", msg.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void declinedOptionalUpdateGoesOnToLogin() {
        Shop.Version offered = server().shop.versions.get("2");
        // "1.0.1" is one step above the installed 1.0.0, so the dialog offers it with the given
        // notes as its message.
        offered.version = "1.0.1";
        offered.specification = "修复了一些问题";
        StartActivity activity = start();
        AlertDialog update = updateDialog();
        assertEquals("修复了一些问题", shadowOf(update).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining restarts StartActivity itself, carrying update=0; the default of 1 in
        // getIntExtra makes the assertion fail if the extra is missing.
        assertEquals(StartActivity.class.getName(), waitForStarted(activity));
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, again.getIntExtra("update", 1));
        // Launching with that same intent goes straight on to the login screen.
        assertEquals(LoginActivity.class.getName(), waitForStarted(launch(StartActivity.class, again)));
    }

    /** The version parts compare as numbers, so 2.0 is newer than the installed 1.0.0. */
    @Test
    public void aNewerVersionWithFewerPartsIsOffered() {
        // "2.0" has two parts against the installed three, so comparing the parts as numbers still
        // finds it newer.
        server().shop.versions.get("2").version = "2.0";
        start();
        updateDialog();
    }

    /** The downloaded apk is handed to the installer through the FileProvider. */
    @Test
    public void acceptedUpdateDownloadsAndOpensTheInstaller() {
        server().shop.versions.get("2").version = "1.0.1";
        StartActivity activity = start();
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs in the background, so the test waits with peek, which leaves the
        // intent queued for the get below.
        waitFor("the installer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI itself is the failure message; \w+ accepts whatever path name the provider maps
        // to the download directory.
        assertTrue(install.getData().toString(), install.getData().toString()
                .matches("content://com\\.soldalix\\.flowershop\\.activity\\.fileProvider/\\w+/Download/flowershop\\.apk"));
    }

    /** A newer version whose reply lacks the update notes and force flag goes on to the login check. */
    @Test
    public void incompleteUpdateReplyGoesOnToLogin() {
        // The reply holds only version and path, so the notes and force flag the dialog would read
        // are absent.
        JsonObject newer = new JsonObject();
        newer.addProperty("version", "1.0.1");
        newer.addProperty("path", "download/flowershop-1.0.1.apk");
        server().on("login/appVersion", c -> BackendServer.ok(newer));
        assertEquals(LoginActivity.class.getName(), waitForStarted(start()));
    }
}
