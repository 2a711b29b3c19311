/*
 * Shows one justified text about game variations, in Hindi or the default language depending on
 * AppHelper.isHindi, under a toolbar with an up arrow. Each onResume runs the consent and flag
 * checks to place an adaptive banner and preload an interstitial. A back press shows that
 * interstitial when it is allowed and loaded and closes the screen once it is dismissed; otherwise
 * the screen closes at once. GarriLioHelper.is_show_open_ad is set true at creation and false once
 * the interstitial is shown.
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

public class VariationsActivity extends AppCompatActivity {

    ActionBar actionBar;
    private TextView txt_actionTitle;
    /**
     * Static reference to the latest instance, assigned in onCreate.
     */
    public static Activity variations_activity;
    JustifiedTextView variation_text;
    private Typeface roboto_font_type;
    InterstitialAd ad_mob_interstitial;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_variations);
        // Set true when the screen is created. DisplayInterstitialAd sets it back to false after
        // showing the ad.
        GarriLioHelper.is_show_open_ad = true;
        variations_activity = this;
        setupActionbar();
        setview();
    }

    private void setview() {
        variation_text = findViewById(R.id.variation_text);
        // The font is read from the asset path held by AppHelper.
        roboto_font_type = Typeface.createFromAsset(this.getAssets(), AppHelper.main_txt_path);
        variation_text.setTypeface(roboto_font_type);
        // The language is chosen once at creation. Changing isHindi later does not refresh a
        // screen that is already open.
        if (AppHelper.isHindi)
            variation_text.setText(getResources().getString(R.string.variations_text_hindi));
        else
            variation_text.setText(getResources().getString(R.string.variation_text));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so it takes the same interstitial path as
            // the system back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupActionbar() {
        Toolbar tb;
        tb = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Variations");
        setSupportActionBar(tb);
        actionBar = getSupportActionBar();
        // The built-in title is hidden because the toolbar TextView shows "Variations".
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.AdMobConsent();
    }

    /**
     * REMOVE_ADS, then network, then EEA consent decide whether ads load. An EEA user without
     * consent gets the consent process and no ads on this pass.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (GarriLioClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        this.AdsProcess();
                    } else {
                        GarriLioClass.DoConsentProcess(this, VariationsActivity.this);
                    }
                } else {
                    this.AdsProcess();
                }
            } else {
                this.HideViews();
            }
        } else {
            this.HideViews();
        }
    }

    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            this.HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        // An AdView is created on every resume and replaces the earlier one in ad_layout.
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(GarriLioHelper.ad_mob_banner_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    /**
     * Returns an adaptive banner sized to the screen width in dp. Below API 30 the width is
     * computed from pixels, for example 1080 px at density 3.0 gives 360 dp.
     */
    private AdSize getAdSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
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

    /**
     * A failed load sets the field to null, so a later back press closes the screen straight away.
     * Exceptions are printed and do not stop the resume.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The screen closes in BackScreen, after the ad or right away.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                this.ShowAdMobInterstitialAd();
            } else {
                this.BackScreen();
            }
        } else {
            this.BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The ad is shown only while the app process is at least STARTED. Otherwise the screen
            // closes without it.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                this.DisplayInterstitialAd();
            } else {
                this.BackScreen();
            }
        } else {
            this.BackScreen();
        }
    }

    /**
     * Clearing the field when the ad shows stops it being shown twice. Dismissal or a failure to
     * show both close the screen. Callers reach this method only after checking that the field is
     * not null.
     */
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    ad_mob_interstitial = null;
                    BackScreen();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(VariationsActivity.this);
        // Cleared right after show is called, before any callback has run.
        GarriLioHelper.is_show_open_ad = false;
    }

    /**
     * Every route out of this screen ends here.
     */
    private void BackScreen() {
        finish();
    }
}
