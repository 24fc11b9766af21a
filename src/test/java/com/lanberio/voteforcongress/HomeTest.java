/*
 * Checks the home screen by starting MainActivity in Robolectric against the test server and
 * reading the JSON caches it writes to the files folder. Saved settings in appsetting.json are
 * applied when the activity is created, before the server's answer comes in. The fetched settings,
 * more-apps list and ad list are then written back to their cache files. Other tests drive the
 * options menu, the drawer refresh, the exit dialog and the OneSignal tap handler. The static
 * helpers file, read, write and findButton are package-level so other tests can use them too.
 */
package com.lanberio.voteforcongress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanberio.voteforcongress.activity.DisclaimerActivity;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.MyApplication;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs 1, 2, 16 and 18: the home screen, its settings, menus, exit dialog and notification taps. */
public class HomeTest extends AppTestBase {
    /**
     * Resolves names inside the app's private files folder, where the home screen keeps its JSON
     * caches.
     */
    static File file(String name) {
        return new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }

    static void write(String name, String text) throws Exception {
        Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static MainActivity startHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static int visibility(MainActivity home, int id) {
        return home.findViewById(id).getVisibility();
    }

    @Test
    public void startAppliesCachedSettingsThenFetchesAndCachesAll() throws Exception {
        write("appsetting.json", "{\"is_sticker_menu\":0,\"pc_link\":\"https://cached.example/p\"}");
        // Only create runs here, so the checks below see what was applied before any later
        // lifecycle step.
        org.robolectric.android.controller.ActivityController<MainActivity> c =
                Robolectric.buildActivity(MainActivity.class).create();
        MainActivity home = c.get();
        // the cached settings are applied before the server's answer is delivered
        assertEquals(View.GONE, visibility(home, R.id.sticker_main_menu));
        assertEquals("https://cached.example/p", AppConfig.privacyPolicyUrl);
        // The remaining lifecycle steps run after the cached settings have been checked.
        c.start().postCreate(null).resume().visible();

        // All three conditions must hold: both lists are cached and the server's settings have
        // shown the sticker menu again.
        waitFor(() -> file("moreappdata.json").isFile() && file("affi_ad_list.json").isFile()
                && visibility(home, R.id.sticker_main_menu) == View.VISIBLE);
        // The file now holds the server's text, with its spacing, in place of the cached one
        // written above.
        assertTrue(read("appsetting.json").contains("\"is_sticker_menu\": 1"));
        assertEquals(3, new org.json.JSONArray(read("moreappdata.json")).length());
        assertEquals("Festival Photo Frames", new org.json.JSONArray(read("affi_ad_list.json"))
                .getJSONObject(0).getString("title"));
        // the drawer and the options menu are there
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.nav_refresh));
        assertNotNull(((android.support.v7.widget.Toolbar) home.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_disclaimer));
    }

    @Test
    public void drawerRefreshFetchesSettingsAgain() throws Exception {
        MainActivity home = startHome();
        waitFor(() -> file("appsetting.json").isFile());
        // The cached settings are overwritten and applied directly, so the frame menu is hidden
        // before the refresh.
        write("appsetting.json", "{\"is_frame_main_menu\":0}");
        home.applyAppSettings();
        assertEquals(View.GONE, visibility(home, R.id.frame_main_menu));

        // The server's answer count is noted so the wait below needs a new request, not one made
        // at start.
        int before = server().answered();
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_refresh, 0);
        waitFor(() -> server().answered() > before && visibility(home, R.id.frame_main_menu) == View.VISIBLE);
        // The refreshed cache holds the server's full settings, which include a key the
        // overwritten file lacked.
        assertTrue(read("appsetting.json").contains("is_status_saver"));
    }

    @Test
    public void shareRatePrivacyDisclaimerAndExit() {
        MyApplication.canShowAd = false; // no interstitial between the started screens
        MainActivity home = startHome();
        org.robolectric.shadows.ShadowActivity sh = shadowOf(home);

        sh.clickMenuItem(R.id.action_share);
        Intent chooser = sh.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the store link for this app's package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + home.getPackageName()));

        sh.clickMenuItem(R.id.action_rate_us);
        assertEquals("market://details?id=" + home.getPackageName(), sh.getNextStartedActivity().getDataString());

        sh.clickMenuItem(R.id.action_privacy);
        assertEquals(AppConfig.privacyPolicyUrl, sh.getNextStartedActivity().getDataString());

        sh.clickMenuItem(R.id.action_disclaimer);
        Intent disclaimer = sh.getNextStartedActivity();
        assertEquals(DisclaimerActivity.class.getName(), disclaimer.getComponent().getClassName());
        DisclaimerActivity d = Robolectric.buildActivity(DisclaimerActivity.class, disclaimer).setup().get();
        assertEquals(home.getString(R.string.disclaimer_text),
                ((TextView) d.findViewById(R.id.txtDisclaimer)).getText().toString());

        home.onBackPressed();
        // Back does not finish the home screen; it shows an exit dialog first.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(home.isFinishing());
        findButton(exit.getWindow().getDecorView(), "Exit App").performClick();
        assertTrue(home.isFinishing());
    }

    /**
     * Searches the view tree depth-first and returns the first Button whose text equals the given
     * text, or null when none matches.
     */
    static Button findButton(View v, String text) {
        // contentEquals compares the text as a CharSequence, so styled button text still matches.
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void notificationTapOpensHomeOrItsLink() throws Exception {
        // The handler is read from a private field of the OneSignal builder, so the test can call
        // it directly without a real notification.
        Field f = OneSignal.Builder.class.getDeclaredField("mNotificationOpenedHandler");
        f.setAccessible(true);
        OneSignal.NotificationOpenedHandler handler =
                (OneSignal.NotificationOpenedHandler) f.get(OneSignal.getCurrentOrNewInitBuilder());

        // When a notification has extra data, the tap opens the home screen and its launch URL is
        // ignored.
        OSNotificationOpenResult withData = result(new JSONObject("{\"k\":\"v\"}"), "https://example.com/ignored");
        handler.notificationOpened(withData);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // With no extra data, the tap opens the launch URL in a view intent.
        handler.notificationOpened(result(null, "https://example.com/news"));
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/news", link.getDataString());
    }

    /**
     * Builds the least a tap result needs: an opened action and a payload holding the given data
     * and launch URL.
     */
    private static OSNotificationOpenResult result(JSONObject data, String url) {
        OSNotificationOpenResult r = new OSNotificationOpenResult();
        r.action = new OSNotificationAction();
        r.action.type = OSNotificationAction.ActionType.Opened;
        r.notification = new OSNotification();
        r.notification.payload = new OSNotificationPayload();
        r.notification.payload.additionalData = data;
        r.notification.payload.launchURL = url;
        return r;
    }

    @Test
    public void failedRequestKeepsCachedSettings() throws Exception {
        // The port is reserved and then freed, so nothing listens there once the home screen calls
        // it.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        AppConfig.baseUrl = "http://127.0.0.1:" + port + "/";
        String cached = "{\"is_status_saver\":0}";
        write("appsetting.json", cached);
        MainActivity home = startHome();
        // Leaves time for the failed request to finish and for its callbacks to run.
        settle(500);
        assertEquals(View.GONE, visibility(home, R.id.statussaver_main_menu));
        // The cache must be left unchanged, byte for byte, when the request fails.
        assertEquals(cached, read("appsetting.json"));
        assertFalse(file("moreappdata.json").exists());
        assertFalse(home.isFinishing());
        // Every dialog shown so far is checked, since the failure must also close the progress
        // dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("the progress dialog closes", d instanceof ProgressDialog && d.isShowing());
        }
    }
}
