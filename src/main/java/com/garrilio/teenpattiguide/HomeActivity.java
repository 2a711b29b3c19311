/*
 * Shows the home screen of a Teenpatti guide, with two entries that open an introduction screen
 * and a how-to-play screen, and gates every navigation behind an optional interstitial ad. Each
 * tap or back press records the intended destination in action_name, tries to show the
 * interstitial, and lets BackScreen perform the navigation either at once or after the ad is
 * dismissed. On every resume, flags read from FastSave decide whether ads are hidden, consent is
 * requested, or a native ad and an interstitial are loaded. The native ad is inflated into a frame
 * and populated field by field.
 */
package com.garrilio.teenpattiguide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.teenpattiguide.classes.AppHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class HomeActivity extends AppCompatActivity {

    /**
     * Static reference to the latest created instance, assigned in onCreate, so other classes can
     * reach this activity.
     */
    public static Activity home_activity;
    ActionBar actionBar;
    Toolbar toolbar;
    private TextView txt_actionTitle;
    private Typeface roboto_font_type;
    RelativeLayout intro_layout;
    RelativeLayout play_layout;
    TextView intro_toggle;
    TextView play_toggle;
    RelativeLayout rel_native_ad;
    /**
     * Destination chosen before an ad is shown; BackScreen reads it later, possibly from an ad
     * callback, so it must be set before ShowAdMobInterstitialAd runs.
     */
    String action_name = "back";
    /**
     * Values compared case-insensitively in BackScreen; any other value makes BackScreen do
     * nothing.
     */
    String BACK = "back";
    String INTRO = "intro";
    String PLAY = "play";

    /**
     * Kept so onPause and onDestroy can release the native ad.
     */
    NativeAd ad_mob_native_ad;
    /**
     * Null until a load succeeds; set back to null when the ad shows or fails to show, so each
     * loaded interstitial is shown at most once.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest native_ad_request;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Set true here and false in DisplayInterstitialAd after an interstitial is shown.
        GarriLioHelper.is_show_open_ad = true;
        home_activity = this;
        setupActionbar();
        intro_layout = findViewById(R.id.intro_layout);
        play_layout = findViewById(R.id.play_layout);
        play_toggle = findViewById(R.id.play_toggle);
        intro_toggle = findViewById(R.id.intro_toggle);
        // The typeface is loaded from the asset path in AppHelper and shared by both toggle
        // labels.
        roboto_font_type = Typeface.createFromAsset(getAssets(), AppHelper.main_txt_path);
        intro_toggle.setTypeface(roboto_font_type);
        play_toggle.setTypeface(roboto_font_type);
        // Labels switch to Hindi text when AppHelper.isHindi is set, otherwise English.
        if (AppHelper.isHindi) {
            intro_toggle.setText("परिचय");
            play_toggle.setText(" तीन पत्ती कैसे खेलें?");
        } else {
            intro_toggle.setText("Introduction");
            play_toggle.setText("How to Play Teenpatti?");
        }
        // An ad is attempted only when GOOGLE_PLAY_STORE_USER_ONLY is true and REMOVE_ADS is
        // false; for example, with REMOVE_ADS true the tap goes straight to BackScreen and opens
        // the introduction.
        intro_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action_name = INTRO;
                if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false)) {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowAdMobInterstitialAd();
                    } else {
                        BackScreen();
                    }
                } else{
                    BackScreen();
                }
            }
        });
        // Same gating as the introduction entry, with PLAY as the destination.
        play_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action_name = PLAY;
                if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false)) {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowAdMobInterstitialAd();
                    } else {
                        BackScreen();
                    }
                } else{
                    BackScreen();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is routed through onBackPressed so it gets the same ad gating as
        // the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the toolbar as the support action bar and shows its own title TextView instead of the
     * default title, with the up arrow enabled.
     */
    private void setupActionbar() {
        toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Guide for Teenpatti");

        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);

    }

    private void IntroductionScreen() {
        Intent introductionActivity = new Intent(this, IntroductionActivity.class);
        startActivity(introductionActivity);
    }

    private void PlayScreen() {
        Intent playActivity = new Intent(this, PlayActivity.class);
        startActivity(playActivity);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so ads are reloaded each time the activity comes back to the
        // foreground, including after returning from a child screen.
        AdMobConsent();
    }

    /**
     * Decision order: REMOVE_ADS or offline hides the ad area; an EEA user without ADS_CONSENT_SET
     * goes to the consent process and no ads load in this pass; everyone else reaches AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (GarriLioClass.isOnline(HomeActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        GarriLioClass.DoConsentProcess(this, HomeActivity.this);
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

    /**
     * Ads load only for GOOGLE_PLAY_STORE_USER_ONLY users; otherwise the ad container is hidden.
     */
    private void AdsProcess() {
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false)) {
            LoadAdMobNativeAd();
            LoadAdMobInterstitialAd();
        }else{
            HideViews();
        }
    }

    /**
     * Looks up the ad container on each call, since the field is not assigned anywhere else.
     */
    private void HideViews() {
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    //Google AdMob Native Ad
    private void LoadAdMobNativeAd() {
        // Builds a native ad loader for the ad unit id held in GarriLioHelper.
        AdLoader.Builder builder = new AdLoader.Builder(this, GarriLioHelper.ad_mob_native_ad_id);
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // removeAllViews before addView keeps a reload from stacking a second ad
                        // view in the frame.
                        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.layout_native_ad, null);
                        PopulateAdMobNativeAdView(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });
        // Video assets in the native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        // A failed load is only logged; the frame keeps whatever it showed before.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                super.onAdFailedToLoad(loadError);
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();
        // The extras bundle is attached only when SHOW_NON_PERSONALIZE_ADS is set, marking the
        // request as non-personalized through the AdMob adapter.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }else {
            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);
    }

    /**
     * Registers each sub-view with the NativeAdView so the SDK can track it, fills text assets,
     * then binds the ad; it also stores the ad for later release.
     */
    private void PopulateAdMobNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        ad_mob_native_ad = nativeAd;
        View iconView = adView.findViewById(R.id.ad_app_icon);
        View headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View ratingView = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View advertiserView = adView.findViewById(R.id.ad_advertiser);
        View callToActionView = adView.findViewById(R.id.ad_call_to_action);
        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(ratingView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiserView);
        adView.setCallToActionView(callToActionView);
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        ((TextView) headlineView).setText(nativeAd.getHeadline());
        ((TextView) bodyView).setText(nativeAd.getBody());
        ((Button) callToActionView).setText(nativeAd.getCallToAction());
        // The icon is hidden with GONE when absent, while the other optional assets below use
        // INVISIBLE and keep their space.
        if (nativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            ratingView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) ratingView)
                    .setRating(nativeAd.getStarRating().floatValue());
            ratingView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiserView).setText(nativeAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        // These lines set the final visibility whatever the checks above decided: body, store and
        // price end up GONE, while rating and advertiser end up VISIBLE even when their asset was
        // null.
        bodyView.setVisibility(View.GONE);
        ratingView.setVisibility(View.VISIBLE);
        advertiserView.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);
        // Called after all sub-views are registered and filled, so the SDK binds the completed
        // view.
        adView.setNativeAd(nativeAd);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the native ad's resources when the activity is destroyed.
        if (ad_mob_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            ad_mob_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same release as in onDestroy, but run whenever the activity leaves the foreground;
        // onResume then triggers a fresh load.
        if (ad_mob_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            ad_mob_native_ad.destroy();
        }
    }

    /**
     * Loads asynchronously; the field is filled later in the callback, so a tap right after resume
     * may find it still null and navigate without an ad.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }else{
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            // A failed load clears the reference, which makes ShowAdMobInterstitialAd fall through
            // to BackScreen.
            InterstitialAd.load(this, GarriLioHelper.ad_mob_interstitial_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // With BACK as the destination, BackScreen finishes the activity either directly or after
        // the ad is dismissed.
        action_name = BACK;

        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        }else{
            BackScreen();
        }
    }


    /**
     * Shows the ad only if one is loaded and the process lifecycle is at least STARTED; otherwise
     * it navigates immediately so the user is never left waiting.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Navigation is deferred to the dismiss or failure callbacks, so the destination screen opens
     * only after the ad closes.
     */
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.e("TAG", "The ad was dismissed.");
                            BackScreen();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.e("TAG", "The ad failed to show.");
                            ad_mob_interstitial = null;
                            BackScreen();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clearing the reference once shown means the next tap navigates
                            // without an ad until a new load completes.
                            ad_mob_interstitial = null;
                            Log.e("TAG", "The ad was shown.");
                        }
                    });
        }
        ad_mob_interstitial.show(this);
        // Runs right after show is requested, before any content callback fires.
        GarriLioHelper.is_show_open_ad = false;
    }

    /**
     * Maps action_name to an action: BACK finishes, INTRO and PLAY start their screens while this
     * activity stays on the stack; for example, a play tap with no ad loaded starts PlayActivity
     * at once.
     */
    private void BackScreen(){
        if(action_name.equalsIgnoreCase(BACK)) {
            finish();
        }else if (action_name.equalsIgnoreCase(INTRO)) {
            IntroductionScreen();
        }else if (action_name.equalsIgnoreCase(PLAY)) {
            PlayScreen();
        }
    }
}
