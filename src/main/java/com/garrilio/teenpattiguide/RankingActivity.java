/*
 * Shows the hand-ranking guide as titled sections in either language, with an adaptive banner and
 * a preloaded interstitial ad. onCreate builds the text once, and onResume reruns the same
 * saved-flag decision as PlayActivity; when ads are allowed it requests both a banner and an
 * interstitial. Leaving goes through onBackPressed, which may show the loaded interstitial first
 * and finish the activity only after that ad is dismissed or fails to show. The static flag
 * GarriLioHelper.is_show_open_ad is set true on create and false when an interstitial is shown.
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

public class RankingActivity extends AppCompatActivity {

    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity ranking_activity;
    ActionBar actionBar;
    JustifiedTextView rank_txt, trio_txt, s_run_text, n_run_text, color_text, pair_text, high_c_text, more_txt;
    TextView trio_title, s_run_title, n_run_title, color_title, pair_title, high_c_title;
    private Typeface roboto_font_type;
    /**
     * Holds a loaded interstitial, or null before loading finishes, after a failed load or once an
     * ad has appeared; ShowAdMobInterstitialAd reads it to choose between showing an ad and
     * closing at once.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
    AdRequest banner_adRequest;

    private Typeface title_txt_bold;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        // Set true on every create; DisplayInterstitialAd sets it false once an interstitial is
        // shown.
        GarriLioHelper.is_show_open_ad = true;

        ranking_activity = this;

        setupActionbar();

        setview();
    }

    private void setview() {
        rank_txt = findViewById(R.id.rank_txt);
        more_txt = findViewById(R.id.more_text);

        trio_title = findViewById(R.id.trio_title);
        trio_txt = findViewById(R.id.trio_txt);

        s_run_text = findViewById(R.id.s_run_text);
        s_run_title = findViewById(R.id.s_run_title);

        n_run_text = findViewById(R.id.n_run_text);
        n_run_title = findViewById(R.id.n_run_title);

        color_title = findViewById(R.id.color_title);
        color_text = findViewById(R.id.color_text);

        pair_title = findViewById(R.id.pair_title);
        pair_text = findViewById(R.id.pair_text);

        high_c_text = findViewById(R.id.high_c_text);
        high_c_title = findViewById(R.id.high_c_title);

        // Two faces are used: the body face from AppHelper.main_txt_path and a bold face for
        // section titles, so each title and text pair gets one of each.
        roboto_font_type = Typeface.createFromAsset(getAssets(),  AppHelper.main_txt_path);
        title_txt_bold = Typeface.createFromAsset(getAssets(),  "CALIBRIB.TTF");

        trio_title.setTypeface(title_txt_bold);
        trio_txt.setTypeface(roboto_font_type);

        s_run_text.setTypeface(roboto_font_type);
        s_run_title.setTypeface(title_txt_bold);

        n_run_text.setTypeface(roboto_font_type);
        n_run_title.setTypeface(title_txt_bold);

        color_title.setTypeface(title_txt_bold);
        color_text.setTypeface(roboto_font_type);

        pair_title.setTypeface(title_txt_bold);
        pair_text.setTypeface(roboto_font_type);

        high_c_text.setTypeface(roboto_font_type);
        high_c_title.setTypeface(title_txt_bold);

        rank_txt.setTypeface(roboto_font_type);
        more_txt.setTypeface(roboto_font_type);

        // Body texts come from string resources with a language suffix, while section titles are
        // literal strings; both branches set the same eight texts and six titles, so a new section
        // needs edits in both.
        if (AppHelper.isHindi){
            rank_txt.setText(getResources().getString(R.string.rank_txt_hindi));
            more_txt.setText(getResources().getString(R.string.more_rank_txt_hindi));

            trio_txt.setText(getResources().getString(R.string.trio_txt_hindi));
            trio_title.setText("तिकड़ी");

            s_run_text.setText(getResources().getString(R.string.s_run_txt_hindi));
            s_run_title.setText("सीधी दौड़");

            n_run_text.setText(getResources().getString(R.string.n_run_txt_hindi));
            n_run_title.setText("सामान्य रन");

            color_title.setText("रंग");
            color_text.setText(getResources().getString(R.string.color_txt_hindi));

            pair_title.setText("जोड़ा");
            pair_text.setText(getResources().getString(R.string.pair_txt_hindi));

            high_c_title.setText("हाई कार्ड");
            high_c_text.setText(getResources().getString(R.string.high_c_hindi));
        }else{
            rank_txt.setText(getResources().getString(R.string.rank_txt));
            more_txt.setText(getResources().getString(R.string.more_rank_txt));

            trio_txt.setText(getResources().getString(R.string.trio_txt));
            trio_title.setText("Trio");

            s_run_text.setText(getResources().getString(R.string.s_run_txt));
            s_run_title.setText("Straight run");

            n_run_text.setText(getResources().getString(R.string.n_run_txt));
            n_run_title.setText("Normal run");

            color_title.setText("Colour");
            color_text.setText(getResources().getString(R.string.color_txt));

            pair_title.setText("Pair");
            pair_text.setText(getResources().getString(R.string.pair_txt));

            high_c_title.setText("High card");
            high_c_text.setText(getResources().getString(R.string.high_c_txt));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private TextView txt_actionTitle;
    private void setupActionbar() {
        Toolbar mToolbarTop = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        // The toolbar title stays in English whichever language is chosen.
        txt_actionTitle.setText("The ranking of hands");

        setSupportActionBar(mToolbarTop);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the banner and the interstitial are requested again each time
        // the screen returns.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // The same decision as in PlayActivity: removed ads or no network hide the ad area,
        // EEA_USER without ADS_CONSENT_SET starts the consent flow and loads nothing, and every
        // other case runs AdsProcess.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false)){
            if (GarriLioClass.isOnline(this)){
                if (FastSave.getInstance().getBoolean("EEA_USER", false)){
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
                        AdsProcess();
                    else
                        GarriLioClass.DoConsentProcess(this, this);
                }
                else{
                    AdsProcess();
                }
            }
            else{
                HideViews();
            }
        }
        else{
            HideViews();
        }
    }

    private void AdsProcess() {
        // The banner and the interstitial load together; without the store flag no new
        // interstitial is requested.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)){
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        }
        else{
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // As in PlayActivity, the extras bundle joins the request only when
        // SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }else{
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView adView = new AdView(this);
        // The banner size comes from the current screen width rather than a fixed size.
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(GarriLioHelper.ad_mob_banner_id);
        adView.loadAd(banner_adRequest);
        // As in PlayActivity, each resume replaces the AdView in ad_layout.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        // From API 30 on, the width in dp comes straight from the configuration; older versions
        // divide the pixel width by density, for example 1080 px at density 2.75 gives 392.7,
        // which the int cast truncates to 392 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int adWidth = getResources().getConfiguration().screenWidthDp;
            // The ads library picks the banner height that suits this width in the current
            // orientation.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }else{
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;
            int adWidth = (int) (adWidthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }

    private void LoadAdMobInterstitialAd() {
        try{
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }else{
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // Loading is asynchronous and the field is filled only in the callback, so pressing
            // back before loading finishes closes the screen without an ad.
            InterstitialAd.load(this,GarriLioHelper.ad_mob_interstitial_id,
                    interstitial_adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Cleared on failure, which also drops any ad loaded on an earlier
                            // resume.
                            ad_mob_interstitial = null;
                        }
                    });
        }
        catch (Exception e){
            // An exception while building or starting the request is only logged, and the field
            // keeps its previous value.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The screen closes in BackScreen, after the ad or right away.
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)){
            // With the store flag on and ads not removed, the interstitial path is tried; every
            // other case finishes straight away.
            if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                ShowAdMobInterstitialAd();
            else
                BackScreen();
        }
        else
            BackScreen();
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
            // The ad is shown only while the app process is at least STARTED, meaning visible;
            // otherwise the screen closes without it.
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                DisplayInterstitialAd();
            else
                BackScreen();
        }
        else
            BackScreen();
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // If the ad fails to show, the screen closes at once.
            ad_mob_interstitial.setFullScreenContentCallback( new FullScreenContentCallback(){
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // Cleared so the same ad object is not tried again.
                    ad_mob_interstitial = null;
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared as soon as the ad appears, so a second back press cannot try to show
                    // it again; the screen stays open until dismissal.
                    ad_mob_interstitial = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Dismissal is the normal path that closes the screen after the ad.
                    BackScreen();
                }
            });
        }

        // The callback is set before show so the dismissal and failure events reach it.
        ad_mob_interstitial.show(RankingActivity.this);
        // Cleared right after show is requested, before the ad has necessarily appeared.
        GarriLioHelper.is_show_open_ad = false;
    }

    private void BackScreen() {
        // Finishes directly without calling super.onBackPressed.
        RankingActivity.this.finish();
    }
}
