/*
 * Checks through Robolectric that MyApplication falls back to the affiliate campaigns cached in
 * affi_ad_list.json. The campaign shows as a native card on the home screen, and as card and
 * banner when the configured networks yield nothing. It does not show when the cache is gone or
 * affiliateNativeAd is 0, and it shows as AffiliateAdActivity for a full-screen ad. Each test
 * writes the cache through HomeTest and idles the main looper before asserting. AppTestBase
 * restores the AdConfig values the tests change.
 */
package com.lanberio.voteforcongress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanberio.voteforcongress.activity.AffiliateAdActivity;
import com.lanberio.voteforcongress.utils.AdConfig;
import com.lanberio.voteforcongress.utils.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;


/** Job 17: the app's own affiliate ads as the end of the ad networks' fallback chain. */
public class AdsTest extends AppTestBase {
    /**
     * One campaign in the cached list format; its title, pubname and link are what the assertions
     * look for.
     */
    private static final String CAMPAIGNS = "[{\"title\":\"Cached Campaign\",\"pubname\":\"Tester\","
            + "\"msg\":\"Try it\",\"link\":\"https://example.com/c\"}]";

    private static String headline(LinearLayout container) {
        // Reads the headline of the last child in the container.
        return ((TextView) container.getChildAt(container.getChildCount() - 1)
                .findViewById(R.id.ad_headline)).getText().toString();
    }

    @Test
    public void homeShowsTheAffiliateCardWhenTheNetworksHaveNoFillAndItsTapOpensTheLink() throws Exception {
        HomeTest.write("affi_ad_list.json", CAMPAIGNS);
        MainActivity home = HomeTest.startHome();
        LinearLayout container = home.findViewById(R.id.native_ad_container);
        // Home's ads load after start, so the test waits for the first card instead of checking at
        // once.
        waitFor(() -> container.getChildCount() > 0);
        assertEquals("Cached Campaign", headline(container));
        assertEquals("Sponsored By Tester",
                ((TextView) container.findViewById(R.id.ad_advertiser)).getText().toString());
        // a tap on the card's button opens the campaign's link
        container.findViewById(R.id.ad_call_to_action).performClick();
        // The campaign link arrives as the data of the next started activity's intent.
        assertEquals("https://example.com/c", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void fallbackChainEndsInAffiliateCardUnlessOffOrUncached() throws Exception {
        MainActivity home = HomeTest.startHome();
        MyApplication application = (MyApplication) home.getApplication();
        // delete returns true only once the file exists. So this waits for home's own startup to
        // write the list, then removes it and leaves no cache.
        waitFor(() -> HomeTest.file("affi_ad_list.json").delete());
        AdConfig.admobNativeId = "admob";
        AdConfig.facebookNativeId = "fb";
        AdConfig.facebookNativeBannerId = "fb-banner";
        // Source 1 (AdMob) for every slot, with ids set, so each network is tried before the
        // fallback.
        AdConfig.nativeAdSource1 = AdConfig.nativeAdSource2 = AdConfig.nativeAdSource3 = 1;
        AdConfig.nativeBannerSource1 = AdConfig.nativeBannerSource2 = AdConfig.nativeBannerSource3 = 1;

        // nothing cached: the chain ends with no card
        LinearLayout none = new LinearLayout(home);
        // No loading view is passed here; a later call passes one to check that it gets hidden.
        application.showNativeAd("home", null, home, none);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, none.getChildCount());

        HomeTest.write("affi_ad_list.json", CAMPAIGNS);
        // AdMob fails -> Facebook fails -> affiliate card, for the full card and the list banner
        LinearLayout card = new LinearLayout(home);
        TextView loading = new TextView(home);
        application.showNativeAd("home", loading, home, card);
        LinearLayout banner = new LinearLayout(home);
        application.showNativeBanner("list", null, home, banner);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Cached Campaign", headline(card));
        // The loading text is hidden once a card is shown.
        assertEquals(android.view.View.GONE, loading.getVisibility());
        assertEquals("Cached Campaign", headline(banner));

        // affiliate cards switched off: nothing
        AdConfig.affiliateNativeAd = 0;
        // Even with campaigns cached, a setting of 0 ends the chain with nothing.
        LinearLayout off = new LinearLayout(home);
        application.showNativeAd("home", null, home, off);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, off.getChildCount());
    }

    @Test
    public void fullScreenAdShowsACampaignWhenOnAndClosesWhenOff() throws Exception {
        // Read at home start; the assertion below shows it set AdConfig.affiliateInterstitialAd to
        // 1.
        HomeTest.write("appsetting.json", "{\"is_affiliate_inter_ad\":1}");
        MainActivity home = HomeTest.startHome();
        waitFor(() -> HomeTest.file("affi_ad_list.json").delete()); // the fetched list replaced
        // Written after the fetch, so the activity shows the known campaign.
        HomeTest.write("affi_ad_list.json", CAMPAIGNS);
        assertEquals(1, AdConfig.affiliateInterstitialAd);
        // canShowAd is a public static of MyApplication, so AppTestBase puts it back after the
        // test.
        MyApplication.canShowAd = true;
        ((MyApplication) home.getApplication()).showInterstitial();
        Intent intent = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(AffiliateAdActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the very intent that was started, so it carries whatever extras
        // showInterstitial added.
        AffiliateAdActivity ad = Robolectric.buildActivity(AffiliateAdActivity.class, intent).setup().get();
        assertFalse(ad.isFinishing());
        assertEquals("Cached Campaign", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());

        AdConfig.affiliateInterstitialAd = 0;
        // Built with no intent; with the setting at 0 the activity finishes during its own setup.
        assertTrue(Robolectric.buildActivity(AffiliateAdActivity.class).setup().get().isFinishing());
    }
}
