/*
 * Shows a menu of three topics, each opening its own screen when its row is tapped, and fills the
 * ad area below with a medium-rectangle banner when saved flags allow. onCreate sets up the
 * toolbar, fonts and labels once, while onResume reruns the ad decision each time the screen
 * returns, so flags saved elsewhere take effect on the next resume.
 */
package com.garrilio.teenpattiguide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.teenpattiguide.classes.AppHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PlayActivity extends AppCompatActivity {

    ActionBar actionBar;
    AdRequest banner_adRequest;

    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity play_activity;
    RelativeLayout rel_ad_layout,
            ranking_layout, betting_layout, variation_layout;
    private Typeface roboto_font_type;
    TextView ranking_toggle, betting_toggle, variation_toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        play_activity = this;

        setupActionbar();

        ranking_layout = findViewById(R.id.ranking_layout);
        betting_layout = findViewById(R.id.betting_layout);
        variation_layout = findViewById(R.id.variation_layout);

        ranking_toggle = findViewById(R.id.ranking_toggle);
        betting_toggle = findViewById(R.id.betting_toggle);
        variation_toggle = findViewById(R.id.variation_toggle);

        // One Typeface loaded from assets is shared by all three labels.
        roboto_font_type = Typeface.createFromAsset(getAssets(),  AppHelper.main_txt_path);

        ranking_toggle.setTypeface(roboto_font_type);
        betting_toggle.setTypeface(roboto_font_type);
        variation_toggle.setTypeface(roboto_font_type);

        // The language flag is read only here, so a change shows once the screen is created again.
        if (AppHelper.isHindi){
            ranking_toggle.setText("हाथों की रैंकिंग");
            betting_toggle.setText("सट्टेबाजी प्रक्रिया");
            variation_toggle.setText("बदलाव");
        }else{
            ranking_toggle.setText("The Ranking Of Hands");
            betting_toggle.setText("The Betting Process");
            variation_toggle.setText("Variations");
        }

        ranking_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlayActivity.this, RankingActivity.class));
            }
        });

        betting_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlayActivity.this, BettingActivity.class));
            }
        });

        variation_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlayActivity.this, VariationsActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setupActionbar arrives as android.R.id.home and closes the
        // screen the same way as the back key; the call still falls through to the superclass.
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
        // The title goes on a separate TextView inside the toolbar layout, and the built-in title
        // is hidden below so the two do not both show.
        txt_actionTitle.setText("How to Play Teenpatti?");

        setSupportActionBar(mToolbarTop);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checking here rather than in onCreate picks up a consent result or ad removal recorded
        // while the screen was away.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // Removed ads or no network hide the ad area; a user flagged EEA_USER gets ads only once
        // ADS_CONSENT_SET is true, otherwise the consent flow starts and the area is left as it
        // is; anyone else goes straight to AdsProcess. Every flag reads as false when never saved.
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
        // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY has been saved as true; by default the
        // area is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
            LoadAdMobBannerRectangleAd();
        else
            HideViews();
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerRectangleAd() {
        Bundle extras = new Bundle();
        // The extras bundle goes into the request only when SHOW_NON_PERSONALIZE_ADS is true;
        // otherwise a plain request is built and the bundle is unused.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }else{
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        // Made visible again here because an earlier resume may have hidden it.
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(GarriLioHelper.ad_mob_banner_rectangle_ad_id);
        adView.loadAd(banner_adRequest);
        // This runs on every resume, so the earlier AdView is removed before the new one is added.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the superclass, so the up arrow and the back key
        // both end this screen.
        PlayActivity.this.finish();
    }
}
