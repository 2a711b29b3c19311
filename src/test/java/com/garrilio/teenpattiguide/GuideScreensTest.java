/*
 * Robolectric tests of the guide screens reached from Home. They cover the text each page shows in
 * English and Hindi, when banner and native ads appear or stay hidden, the EEA consent dialog, and
 * the interstitials that Home and the guide pages show before leaving. Every screen is reached
 * from the launch intent by clicking real views through AppTestBase.open, and the static language
 * and ad flags are reset before each test. Ads load only after installFromPlayStore, and the
 * interstitial tests also start the process lifecycle provider first.
 */
package com.garrilio.teenpattiguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.teenpattiguide.classes.AppHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class GuideScreensTest extends AppTestBase {

    /**
     * These are the ranking text views in the order that assertTexts pairs them with string ids,
     * so the ids passed must follow this order and number at most eight.
     */
    private static final int[] RANKING_VIEWS = {R.id.rank_txt, R.id.trio_txt, R.id.s_run_text, R.id.n_run_text,
            R.id.color_text, R.id.pair_text, R.id.high_c_text, R.id.more_text};

    @Test
    public void introductionInEnglishAndHindi() {
        // Both intro screens are opened from this one Home. The second one shows Hindi only
        // because IntroductionActivity reads isHindi in onCreate.
        HomeActivity home = home().get();
        assertText(open(home, R.id.intro_layout), R.id.intro_text, R.string.intro_txt);
        AppHelper.isHindi = true;
        assertText(open(home, R.id.intro_layout), R.id.intro_text, R.string.intro_txt_hindi);
    }

    @Test
    public void howToPlayMenuOpensRankingBettingAndVariations() {
        // The type witness makes get() return PlayActivity. In a chained call, T would otherwise
        // be inferred as Activity.
        PlayActivity play = AppTestBase.<PlayActivity>open(home().get(), R.id.play_layout).get();
        assertEquals("The Ranking Of Hands", text(play.findViewById(R.id.ranking_toggle)));
        assertTrue(open(play, R.id.ranking_layout).get() instanceof RankingActivity);
        assertTrue(open(play, R.id.betting_layout).get() instanceof BettingActivity);
        assertTrue(open(play, R.id.variation_layout).get() instanceof VariationsActivity);
    }

    @Test
    public void rankingTextsAndTitlesInEnglishAndHindi() {
        Activity ranking = open(play(), R.id.ranking_layout).get();
        assertTexts(ranking, R.string.rank_txt, R.string.trio_txt, R.string.s_run_txt, R.string.n_run_txt,
                R.string.color_txt, R.string.pair_txt, R.string.high_c_txt, R.string.more_rank_txt);
        assertEquals("Trio", text(ranking.findViewById(R.id.trio_title)));

        AppHelper.isHindi = true;
        // A fresh Play screen and ranking page are opened, because the page reads the language
        // only when it is created.
        ranking = open(play(), R.id.ranking_layout).get();
        assertTexts(ranking, R.string.rank_txt_hindi, R.string.trio_txt_hindi, R.string.s_run_txt_hindi,
                R.string.n_run_txt_hindi, R.string.color_txt_hindi, R.string.pair_txt_hindi, R.string.high_c_hindi,
                R.string.more_rank_txt_hindi);
        assertEquals("तिकड़ी", text(ranking.findViewById(R.id.trio_title)));
    }

    @Test
    public void bettingTextInEnglishAndHindi() {
        assertText(open(play(), R.id.betting_layout), R.id.betting_text, R.string.betting_txt);
        AppHelper.isHindi = true;
        assertText(open(play(), R.id.betting_layout), R.id.betting_text, R.string.betting_txt_hindi);
    }

    @Test
    public void variationsTextInEnglishAndHindi() {
        assertText(open(play(), R.id.variation_layout), R.id.variation_text, R.string.variation_text);
        AppHelper.isHindi = true;
        assertText(open(play(), R.id.variation_layout), R.id.variation_text, R.string.variations_text_hindi);
    }

    @Test
    public void everyScreenKeepsOneAdAcrossResumes() {
        // The ad layouts stay hidden unless the app was installed from the Play Store, so this
        // must run before the screens are built.
        installFromPlayStore();
        for (ActivityController<? extends Activity> screen : adScreens()) {
            // Two pause and resume rounds check that resuming never stacks a second ad view in
            // ad_layout.
            screen.pause().resume().pause().resume();
            ViewGroup adLayout = screen.get().findViewById(R.id.ad_layout);
            assertEquals(View.VISIBLE, adLayout.getVisibility());
            assertEquals(1, adLayout.getChildCount());
            // Home puts a native ad view into native_ad_layout, while every other screen holds a
            // banner AdView as the single child of ad_layout.
            if (screen.get() instanceof HomeActivity) {
                ViewGroup nativeAd = screen.get().findViewById(R.id.native_ad_layout);
                assertEquals(1, nativeAd.getChildCount());
                assertTrue(nativeAd.getChildAt(0) instanceof NativeAdView);
            } else {
                assertTrue(adLayout.getChildAt(0) instanceof AdView);
            }
        }
    }

    @Test
    public void adsAreHiddenWithRemoveAdsOfflineOrOutsideThePlayStore() {
        // The first check runs with the default install, whose installer is not the Play Store.
        assertAdsHidden();
        installFromPlayStore();
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertAdsHidden();
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // With no active network, isOnline returns false even though the installer and purchase
        // state would allow ads.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertAdsHidden();
    }

    @Test
    public void eeaUserIsAskedForConsentAndEachAnswerIsStored() {
        installFromPlayStore();
        // "de" is in the EEA list, and app.onCreate has to run again because the EEA flag is
        // computed only there.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        app.onCreate();
        ActivityController<StartActivity> start = launch();
        ViewGroup adLayout = start.get().findViewById(R.id.ad_layout);
        // No ad is added before the consent question is answered.
        assertEquals(0, adLayout.getChildCount());
        click(latestDialog("Personalised Ads"), R.id.dialog_conform_btn_no);
        assertTrue(saved("ADS_CONSENT_SET"));
        assertTrue(saved("SHOW_NON_PERSONALIZE_ADS"));
        // ad_layout is looked up again here because the answer recreated the activity.
        assertEquals(1, ((ViewGroup) start.get().findViewById(R.id.ad_layout)).getChildCount());

        // Clearing the flag makes the next screen ask again, here Play opened from Home, so that
        // the Yes answer can be checked as well.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", false);
        open(home().get(), R.id.play_layout);
        click(latestDialog("Personalised Ads"), R.id.dialog_conform_btn_yes);
        assertTrue(saved("ADS_CONSENT_SET"));
        assertFalse(saved("SHOW_NON_PERSONALIZE_ADS"));
    }

    @Test
    public void homeShowsTheInterstitialBeforeEachNavigation() {
        // The provider is started at most once per test process, and ads are enabled before Home
        // is built.
        startProcessLifecycle();
        installFromPlayStore();
        ActivityController<HomeActivity> home = home();
        // Home must have its interstitial ready as soon as it is set up, before any click.
        assertNotNull(home.get().ad_mob_interstitial);
        assertNextScreenAfterAd(home.get(), R.id.intro_layout, IntroductionActivity.class);

        // Before each later navigation, Home is paused, resumed and the main looper idled, the way
        // a user comes back to it.
        home.pause().resume();
        idle();
        assertNextScreenAfterAd(home.get(), R.id.play_layout, PlayActivity.class);

        home.pause().resume();
        idle();
        // Back on Home with the flag set must also show the ad, which clears the flag, and finish
        // Home.
        GarriLioHelper.is_show_open_ad = true;
        home.get().onBackPressed();
        assertFalse(GarriLioHelper.is_show_open_ad);
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void backOnGuidePagesShowsTheInterstitialAndCloses() {
        startProcessLifecycle();
        installFromPlayStore();
        PlayActivity play = play();
        for (int row : new int[]{R.id.ranking_layout, R.id.betting_layout, R.id.variation_layout}) {
            Activity page = open(play, row).get();
            // Opening a guide page sets is_show_open_ad. Back then shows the interstitial, clears
            // the flag and finishes the page.
            assertTrue(GarriLioHelper.is_show_open_ad);
            page.onBackPressed();
            assertFalse(GarriLioHelper.is_show_open_ad);
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void navigationGoesOnWhenTheInterstitialFailsToShow() throws Exception {
        startProcessLifecycle();
        installFromPlayStore();
        HomeActivity home = home().get();
        // The loaded ad is replaced with one whose show() fails at once, so Home must still drop
        // the ad and start the intended screen.
        home.ad_mob_interstitial = new AdThatFailsToShow();
        home.findViewById(R.id.intro_layout).performClick();
        assertNull(home.ad_mob_interstitial);
        assertEquals(IntroductionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        PlayActivity play = play();
        for (int row : new int[]{R.id.ranking_layout, R.id.betting_layout, R.id.variation_layout}) {
            Activity page = open(play, row).get();
            // Reflection is used because each page class declares its own ad_mob_interstitial, and
            // getDeclaredField only finds fields of that exact class. set needs no setAccessible,
            // so the field must not be private.
            page.getClass().getDeclaredField("ad_mob_interstitial").set(page, new AdThatFailsToShow());
            page.onBackPressed();
            assertTrue(page.isFinishing());
        }
    }

    /** An interstitial the SDK cannot show, such as one that was shown already. */
    static class AdThatFailsToShow extends InterstitialAd {
        /**
         * The activity must call setFullScreenContentCallback before show(), since show() reports
         * the failure through this callback.
         */
        private FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            callback.onAdFailedToShowFullScreenContent(new AdError());
        }
    }

    /**
     * Sets the flag the way a guide page does, clicks the Home row, then checks that the ad was
     * used: the flag is cleared, the ad is null and the intended screen was started.
     */
    private void assertNextScreenAfterAd(HomeActivity home, int row, Class<?> next) {
        GarriLioHelper.is_show_open_ad = true;
        home.findViewById(row).performClick();
        assertFalse(GarriLioHelper.is_show_open_ad);
        assertNull(home.ad_mob_interstitial);
        assertEquals(next.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private void assertAdsHidden() {
        for (ActivityController<? extends Activity> screen : adScreens()) {
            assertEquals(View.GONE, screen.get().findViewById(R.id.ad_layout).getVisibility());
        }
    }

    /**
     * Builds the six screens that carry ad_layout, in order. Start comes from the launch intent,
     * then Home, then Play, then Ranking, Betting and Variations, each opened from the same Play
     * instance at index 2.
     */
    private List<ActivityController<? extends Activity>> adScreens() {
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        screens.add(launch());
        screens.add(open(screens.get(0).get(), R.id.rl_start));
        screens.add(open(screens.get(1).get(), R.id.play_layout));
        for (int row : new int[]{R.id.ranking_layout, R.id.betting_layout, R.id.variation_layout}) {
            screens.add(open(screens.get(2).get(), row));
        }
        return screens;
    }

    private ActivityController<HomeActivity> home() {
        return open(launch().get(), R.id.rl_start);
    }

    private PlayActivity play() {
        return AppTestBase.<PlayActivity>open(home().get(), R.id.play_layout).get();
    }

    /**
     * The expected text is read through the same activity, so both sides use that activity's
     * resources.
     */
    private static void assertText(ActivityController<? extends Activity> screen, int viewId, int stringId) {
        assertEquals(screen.get().getString(stringId), text(screen.get().findViewById(viewId)));
    }

    private static void assertTexts(Activity ranking, int... stringIds) {
        for (int i = 0; i < stringIds.length; i++) {
            assertEquals(ranking.getString(stringIds[i]), text(ranking.findViewById(RANKING_VIEWS[i])));
        }
    }
}
