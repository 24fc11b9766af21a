/*
 * Checks MainActivity.applyAppSettings by overwriting appsetting.json with chosen JSON and then
 * reading the static AdConfig and AppConfig fields and the home sections' visibility. The home
 * screen is started through the HomeTest helpers and must have written its own settings file
 * before a test replaces it. The remaining tests cover ExpiryPreferences timing, the shared
 * DialogUtils progress dialog, and StatusDbHelper's upgrade path.
 */
package com.lanberio.voteforcongress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.lanberio.voteforcongress.utils.AdConfig;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.DialogUtils;
import com.lanberio.voteforcongress.utils.ExpiryPreferences;
import com.lanberio.voteforcongress.utils.StatusDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;


/** The settings mapping (applyAppSettings), the cache expiry the lists rest on, and the app-wide helpers. */
public class SettingsTest extends AppTestBase {
    /**
     * The six home sections the is_* flags switch, in the same order as the keys written in
     * menuFlagsHideAndShowTheHomeSections.
     */
    private static final int[] MENUS = {R.id.statussaver_main_menu, R.id.status_menu_images,
            R.id.status_menu_text, R.id.status_menu_video, R.id.frame_main_menu, R.id.sticker_main_menu};

    private MainActivity homeWithSettings(String json) throws Exception {
        MainActivity home = HomeTest.startHome();
        // Waiting until the home's own settings file exists means the test's write replaces it
        // rather than being replaced by it.
        waitFor(() -> HomeTest.file("appsetting.json").isFile());
        HomeTest.write("appsetting.json", json);
        // Applied directly on the running screen, without the file being fetched again.
        home.applyAppSettings();
        return home;
    }

    @Test
    public void eachAdKeyLandsInTheFieldMyApplicationReads() throws Exception {
        // Every key gets a distinct value, so a key routed into the wrong field fails its own
        // assert. The key names stand as written in the JSON.
        homeWithSettings("{\"tt2\":1234,\"admob_interstitial_ad\":\"a-i\",\"admob_native_ad\":\"a-n\","
                + "\"facebook_native_ad_id\":\"f-n\",\"facebook_native_banner_ad_id\":\"f-b\","
                + "\"facebook_interstitial_ad_id\":\"f-i\",\"ad_n_p_1\":11,\"ad_n_p_2\":12,\"ad_n_p_3\":13,"
                + "\"ad_nb_p_1\":21,\"ad_nb_p_2\":22,\"ad_nb_p_3\":23,\"ad_i_p_1\":31,\"ad_i_p_2\":32,"
                + "\"ad_i_p_3\":33,\"is_affiliate_ad\":0,\"is_affiliate_inter_ad\":1,\"fb_inter_show_type\":5,"
                + "\"openinbrowserapp\":1,\"pc_link\":\"http://p\",\"APP_IMAGE_URL\":\"http://img/\"}");
        assertEquals(1234, AdConfig.adDelayMillis);
        assertEquals("a-i", AdConfig.admobInterstitialId);
        assertEquals("a-n", AdConfig.admobNativeId);
        assertEquals("f-n", AdConfig.facebookNativeId);
        assertEquals("f-b", AdConfig.facebookNativeBannerId);
        assertEquals("f-i", AdConfig.facebookInterstitialId);
        assertEquals(11, AdConfig.nativeAdSource1);
        assertEquals(12, AdConfig.nativeAdSource2);
        assertEquals(13, AdConfig.nativeAdSource3);
        assertEquals(21, AdConfig.nativeBannerSource1);
        assertEquals(22, AdConfig.nativeBannerSource2);
        assertEquals(23, AdConfig.nativeBannerSource3);
        assertEquals(31, AdConfig.interstitialSource1);
        assertEquals(32, AdConfig.interstitialSource2);
        assertEquals(33, AdConfig.interstitialSource3);
        assertEquals(0, AdConfig.affiliateNativeAd);
        assertEquals(1, AdConfig.affiliateInterstitialAd);
        assertEquals(5, AdConfig.interstitialDelay);
        assertEquals(1, AppConfig.openInBrowserApp);
        assertEquals("http://p", AppConfig.privacyPolicyUrl);
        assertEquals("http://img/", AppConfig.stickerImagesUrl);
    }

    @Test
    public void menuFlagsHideAndShowTheHomeSections() throws Exception {
        // All six flags at 0 hide every section.
        MainActivity home = homeWithSettings("{\"is_status_saver\":0,\"is_status_menu_images\":0,"
                + "\"is_status_menu_text\":0,\"is_status_video_menu\":0,\"is_frame_main_menu\":0,\"is_sticker_menu\":0}");
        for (int id : MENUS) {
            assertEquals(View.GONE, HomeTest.visibility(home, id));
        }
        // an absent key keeps the last value
        HomeTest.write("appsetting.json", "{\"is_sticker_menu\":1}");
        // The file now holds only is_sticker_menu, so only that section can change.
        home.applyAppSettings();
        assertEquals(View.VISIBLE, HomeTest.visibility(home, R.id.sticker_main_menu));
        // The frame section keeps the 0 from the first file.
        assertEquals(View.GONE, HomeTest.visibility(home, R.id.frame_main_menu));
        // The sticker flag is left out here; that section stays visible from the previous file.
        HomeTest.write("appsetting.json", "{\"is_status_saver\":1,\"is_status_menu_images\":1,"
                + "\"is_status_menu_text\":1,\"is_status_video_menu\":1,\"is_frame_main_menu\":1}");
        home.applyAppSettings();
        for (int id : MENUS) {
            assertEquals(View.VISIBLE, HomeTest.visibility(home, id));
        }
    }

    @Test
    public void expiryRunsOutAfterTheHoursSet() {
        ExpiryPreferences prefs = new ExpiryPreferences(app);
        // A new key on every run, so nothing stored earlier can make it look unexpired.
        String flag = "flag" + System.nanoTime();
        // A key that was never set counts as expired.
        assertTrue(prefs.isExpired(flag));
        prefs.setExpiryInHours(flag, 1.0F);
        assertFalse(prefs.isExpired(flag));
        // Minus 0.01 hours puts the expiry 36 seconds before now.
        prefs.setExpiryInHours(flag, -0.01F); // a time already past
        assertTrue(prefs.isExpired(flag));
    }

    @Test
    public void progressDialogShowsAgainAfterBackCancelledTheLastOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // progressDialog is a static field, so the second call sees the dialog that back
        // cancelled.
        DialogUtils.showProgressDialog(activity, true);
        DialogUtils.progressDialog.cancel(); // what back does to a cancelable dialog
        // Idling the main looper lets the cancel and dismiss messages run before the next show.
        shadowOf(Looper.getMainLooper()).idle();
        DialogUtils.showProgressDialog(activity, true);
        assertTrue(DialogUtils.progressDialog != null && DialogUtils.progressDialog.isShowing());
    }

    @Test
    public void statusDbUpgradeRecreatesEveryTable() {
        StatusDbHelper db = new StatusDbHelper(app);
        // The insert and count after onUpgrade from 1 to 2 show that the status table is usable
        // again.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        db.addStatus("hello", "1", "7");
        assertEquals(1, db.getStatusCount("7"));
    }
}
