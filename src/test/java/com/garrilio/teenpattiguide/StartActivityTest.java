package com.garrilio.teenpattiguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.android.billingclient.api.BillingClient;
import com.garrilio.teenpattiguide.classes.AppHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

public class StartActivityTest extends AppTestBase {

    @Test
    public void launchIntentOpensStartScreenAfterTheApplication() {
        StartActivity start = launch().get();
        assertTrue(app instanceof GarriLioApplication);
        // The application's onCreate has already run by the time of the launch, so the EEA flag is
        // already in the FastSave preferences file.
        assertTrue(app.getSharedPreferences("FastSave", 0).contains("EEA_USER"));
        assertEquals("Start", text(((ViewGroup) start.findViewById(R.id.rl_start)).getChildAt(0)));
        assertEquals("Hindi", text(start.findViewById(R.id.sw_lang)));
    }

    @Test
    public void settingsIconOpensInfoWithTheVersion() {
        InfoActivity info = AppTestBase.<InfoActivity>open(launch().get(), R.id.img_settings).get();
        assertEquals("Info", text(info.findViewById(R.id.toolbar_title)));
        assertEquals("Teen Patti Guide\nVersion 1.13", text(info.findViewById(R.id.txt_info)));
    }

    @Test
    public void startButtonOpensTheGuideHome() {
        HomeActivity home = AppTestBase.<HomeActivity>open(launch().get(), R.id.rl_start).get();
        assertEquals("Introduction", text(home.findViewById(R.id.intro_toggle)));
        assertEquals("How to Play Teenpatti?", text(home.findViewById(R.id.play_toggle)));
    }

    @Test
    public void watchingTheRewardAdUnlocksHindiAndTheSwitchLocksItAgain() {
        installFromPlayStore();
        // Yes with a loaded reward ad, which is only available after the Play Store install,
        // unlocks Hindi.
        Switch lang = launch().get().findViewById(R.id.sw_lang);
        lang.performClick();
        click(latestDialog("Reward Ad"), R.id.dialog_conform_btn_yes);
        assertTrue(AppHelper.isHindi);

        // A second click turns the switch off and locks Hindi again.
        lang.performClick();
        assertFalse(AppHelper.isHindi);
    }

    @Test
    public void withoutALoadedRewardAdHindiStaysLocked() {
        // Without installFromPlayStore no reward ad is loaded, so Yes cannot unlock Hindi and the
        // switch is turned back off.
        Switch lang = launch().get().findViewById(R.id.sw_lang);
        lang.performClick();
        click(latestDialog("Reward Ad"), R.id.dialog_conform_btn_yes);
        assertFalse(AppHelper.isHindi);
        assertFalse(lang.isChecked());
    }

    @Test
    public void cancellingTheRewardAdTurnsTheSwitchOff() {
        installFromPlayStore();
        Switch lang = launch().get().findViewById(R.id.sw_lang);
        lang.performClick();
        click(latestDialog("Reward Ad"), R.id.dialog_conform_btn_no);
        assertFalse(lang.isChecked());
        assertFalse(AppHelper.isHindi);
    }

    @Test
    public void rewardAdClosedEarlyOrNotShownTurnsTheSwitchOff() {
        installFromPlayStore();
        StartActivity start = launch().get();
        Switch lang = start.findViewById(R.id.sw_lang);
        // These are the two ways a reward ad can end without a reward: shown and then dismissed
        // (true), or failing to show (false). Each must leave the switch off.
        for (boolean shown : new boolean[]{true, false}) {
            // The ad is swapped in before each click, so each case runs the same way on every run.
            start.reward_interstitial_ad = new UnwatchedRewardAd(shown);
            lang.performClick();
            click(latestDialog("Reward Ad"), R.id.dialog_conform_btn_yes);
            assertFalse(lang.isChecked());
            assertFalse(AppHelper.isHindi);
        }
    }

    @Test
    public void removeAdsIsUnpaidUntilAPurchaseGoesThrough() {
        installFromPlayStore();
        StartActivity start = launch().get();
        buyRemoveAds(start);
        assertFalse(saved("REMOVE_ADS"));
        assertEquals(View.VISIBLE, start.findViewById(R.id.ad_layout).getVisibility());

        BillingClient.approveNextPurchaseForTest();
        buyRemoveAds(start);
        assertTrue(saved("REMOVE_ADS"));
        assertEquals(View.GONE, start.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void cancelledPurchaseDialogStartsNoPurchase() {
        StartActivity start = launch().get();
        // The approval is armed but never used, because No closes the dialog before any billing
        // flow starts.
        BillingClient.approveNextPurchaseForTest();
        start.findViewById(R.id.img_ad_free).performClick();
        Dialog dialog = latestDialog("Confirm Your In-App Purchase");
        click(dialog, R.id.dialog_conform_btn_no);
        assertFalse(dialog.isShowing());
        assertFalse(saved("REMOVE_ADS"));
    }

    @Test
    public void ownedPurchaseIsRestoredWhenTheStartScreenOpens() {
        installFromPlayStore();
        BillingClient.putOwnedPurchaseForTest(GarriLioHelper.REMOVE_ADS_PRODUCT_ID);
        ActivityController<StartActivity> start = launch();
        assertTrue(saved("REMOVE_ADS"));
        // The ads are checked after a pause and resume, once REMOVE_ADS has been saved.
        start.pause().resume();
        assertEquals(View.GONE, start.get().findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void itemAlreadyOwnedRemovesTheAds() {
        installFromPlayStore();
        StartActivity start = launch().get();
        // The purchase is added after launch, so buying gets ITEM_ALREADY_OWNED, and that answer
        // must also save REMOVE_ADS.
        BillingClient.putOwnedPurchaseForTest(GarriLioHelper.REMOVE_ADS_PRODUCT_ID);
        buyRemoveAds(start);
        assertTrue(saved("REMOVE_ADS"));
        assertEquals(View.GONE, start.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void applicationFlagsFollowTheInstallerAndTheCountry() {
        // Before installFromPlayStore the installer is not the Play Store, and the country found
        // is outside the EEA.
        assertFalse(saved("GOOGLE_PLAY_STORE_USER_ONLY"));
        assertFalse(saved("EEA_USER"));
        installFromPlayStore();
        assertTrue(saved("GOOGLE_PLAY_STORE_USER_ONLY"));

        // app.onCreate is rerun after each change, since both flags are computed only there. "de"
        // is uppercased to "DE" before the list lookup.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        app.onCreate();
        assertTrue(saved("EEA_USER"));
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("in");
        app.onCreate();
        assertFalse(saved("EEA_USER"));

        Locale locale = Locale.getDefault();
        try {
            // An empty SIM country falls back to the default locale, and nb_NO gives "NO", which
            // is in the list.
            shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("");
            Locale.setDefault(new Locale("nb", "NO"));
            app.onCreate();
            assertTrue(saved("EEA_USER"));
        } finally {
            // The default locale applies to the whole process, so it is restored even if the
            // assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void backAsksBeforeExitingAndCancelStays() {
        StartActivity start = launch().get();
        // Back does not finish at once. It opens the "Exit App" dialog, and No keeps the screen
        // open.
        start.onBackPressed();
        Dialog dialog = latestDialog("Exit App");
        click(dialog, R.id.dialog_conform_btn_no);
        assertFalse(dialog.isShowing());
        assertFalse(start.isFinishing());
    }

    /** A reward ad closed before the reward, or one the SDK could not show. */
    static class UnwatchedRewardAd extends RewardedInterstitialAd {
        private final boolean shown;
        private FullScreenContentCallback callback;

        UnwatchedRewardAd(boolean shown) {
            this.shown = shown;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        /**
         * rewardListener is never called, so no reward is earned in either branch.
         */
        @Override
        public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
            if (shown) {
                callback.onAdDismissedFullScreenContent();
            } else {
                callback.onAdFailedToShowFullScreenContent(new AdError());
            }
        }
    }

    /**
     * Clicks the ad-free icon and confirms the purchase dialog. The billing answer is posted to
     * the main looper, which click idles.
     */
    private static void buyRemoveAds(StartActivity start) {
        start.findViewById(R.id.img_ad_free).performClick();
        click(latestDialog("Confirm Your In-App Purchase"), R.id.dialog_conform_btn_yes);
    }
}
