/*
 * Shows one guide text screen with banner and interstitial ads around it. onCreate fills the
 * toolbar and the justified text, picking the Hindi or default string by AppHelper.isHindi. Each
 * onResume runs a chain of FastSave flag checks (REMOVE_ADS, network, EEA consent,
 * GOOGLE_PLAY_STORE_USER_ONLY), which either loads a banner and an interstitial or hides the ad
 * container. The system back button and the toolbar up arrow both reach onBackPressed, which shows
 * the loaded interstitial when allowed and finishes when it closes, or finishes at once.
 */
package com.garrilio.teenpattiguide;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.teenpattiguide.classes.AppHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

public class BettingActivity extends AppCompatActivity {

    /**
     * Both requests are rebuilt on every load, and each is non-personalized or not depending on
     * SHOW_NON_PERSONALIZE_ADS at that moment.
     */
    AdRequest banner_adRequest, interstitial_adRequest;
    RelativeLayout rel_ad_layout;
    /**
     * Holds the latest loaded interstitial, or null when none has loaded, loading failed, or the
     * last one was already shown; back navigation checks it before showing.
     */
    InterstitialAd ad_mob_interstitial;
    /**
     * Static, so it outlives this instance; each new onCreate overwrites it with the newest
     * instance.
     */
    public static Activity betting_activity;
    JustifiedTextView betting_text;
    private Typeface roboto_font_type;
    ActionBar actionBar;
    private TextView txt_actionTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_betting);
        // Shared static flag, set true here and set false right after an interstitial is shown.
        GarriLioHelper.is_show_open_ad = true;
        betting_activity = this;
        setupActionbar();
        setview();
    }

    private void setview() {
        betting_text = findViewById(R.id.betting_text);
        roboto_font_type = Typeface.createFromAsset(getAssets(), AppHelper.main_txt_path);
        betting_text.setTypeface(roboto_font_type);

        // The language flag is read once per onCreate, so a change while this screen is open does
        // not update the text.
        if (AppHelper.isHindi) {
            betting_text.setText(getResources().getString(R.string.betting_txt_hindi));
        } else {
            betting_text.setText(getResources().getString(R.string.betting_txt));
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Sends the up arrow through onBackPressed, so leaving by the toolbar gets the same
        // interstitial gate as the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupActionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("The betting process");
        // setSupportActionBar must run before getSupportActionBar, or the latter returns null and
        // the next two calls throw; the built-in title is off so only toolbar_title shows text.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen loads another interstitial and
        // replaces the banner AdView in ad_layout.
        AdMobConsent();
    }

    /**
     * Removed ads or no network hides the ad layout. EEA users without stored consent go to the
     * consent process instead, and on that pass the ad layout is left as it is. Non-EEA users, and
     * EEA users with consent stored, go on to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (GarriLioClass.isOnline(BettingActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        GarriLioClass.DoConsentProcess(BettingActivity.this, BettingActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // The flag defaults to false, so no ad loads until true has been stored under
        // GOOGLE_PLAY_STORE_USER_ONLY.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // "npa" set to "1" asks AdMob for non-personalized ads; the bundle is always built but
        // attached only when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        // A fresh AdView is made on each call, and removeAllViews drops the earlier one before the
        // add, so repeated resumes keep a single banner in the layout.
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(GarriLioHelper.ad_mob_banner_id);

        adView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        // Adaptive banner width is given in dp. On API 30 and up the configuration width in dp is
        // used directly. Below that, pixel width is divided by density: for example, 1080 px at
        // density 2.625 gives 411.43, which the int cast truncates to 411.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    this, getResources().getConfiguration().screenWidthDp);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // Loading is asynchronous; until onAdLoaded runs, the field keeps its earlier value,
            // and a failure clears it so back navigation finishes without an ad.
            InterstitialAd.load(this, GarriLioHelper.ad_mob_interstitial_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    ad_mob_interstitial = null;

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The screen closes in BackScreen(), after the ad or right away.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // Shows the ad only while the whole app is at least STARTED as reported by
            // ProcessLifecycleOwner; otherwise the screen just closes.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The callback is attached before show(), so the activity finishes from the dismiss or
            // failure callback rather than right away.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                // When the ad fails to show, the screen closes at once.
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    ad_mob_interstitial = null;
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the field once the ad is shown means the same ad is never shown
                    // twice; the next one comes from the load in a later onResume.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(BettingActivity.this);
        GarriLioHelper.is_show_open_ad = false;
    }

    private void BackScreen() {
        // All exit paths end here, whether the interstitial was dismissed, failed, was skipped, or
        // was never loaded.
        finish();
    }
}
