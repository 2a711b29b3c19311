/*
 * Runs the entry screen. It opens the info and home screens, sells a one-time "remove ads" item
 * through Play Billing, and unlocks the Hindi text only after a rewarded interstitial ad has been
 * watched. The billing client connects at creation and restores any earlier purchase into the
 * FastSave flag REMOVE_ADS. A purchase goes from the confirm dialog through the product lookup to
 * the Play sheet, then to onPurchasesUpdated and handlePurchase, which save the flag and hide the
 * ad layout. Every onResume checks that flag, the network and consent again, then either loads the
 * banner and rewarded ad or hides the ad container.
 */
package com.garrilio.teenpattiguide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.teenpattiguide.classes.AppHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is both the purchase listener given to the billing builder and the reward listener
 * passed to show(), so both kinds of result arrive in this class.
 */
public class StartActivity extends AppCompatActivity implements PurchasesUpdatedListener, OnUserEarnedRewardListener {

    /**
     * Built once in setview. InAppPurchase, queryPurchases and handlePurchase all rely on it
     * having finished connecting.
     */
    private BillingClient mBillingClient;
    Activity start_activity = null;
    ImageView img_settings;
    Animation push_animation;
    RelativeLayout rl_start;
    private Switch tb_lang;
    ImageView img_ad_free;
    /**
     * Stays null until a load succeeds. A later load replaces it, and a failed load keeps whatever
     * ad was already there.
     */
    RewardedInterstitialAd reward_interstitial_ad;
    private AdRequest reward_ad_request;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    /**
     * Set by onUserEarnedReward and read, then reset, when the ad is dismissed. It carries the
     * reward across the two callbacks.
     */
    boolean is_interstitial_rewarded = false;

    /**
     * Both texts are trimmed before ShowAdDialog puts them on screen.
     */
    String reward_ad_dialog_header = "Reward Ad";
    String reward_ad_dialog_message = "This is a paid service.\nTo get it free watch a Reward Ad.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        setview();
    }

    private void setview() {
        start_activity = StartActivity.this;
        // The builder has no detections or penalties set, so this installs an empty VM policy that
        // replaces any earlier one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The billing library requires enablePendingPurchases before build. setListener(this)
        // sends purchase results to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Runs on every setup callback without checking the result code, so a purchase
                // made earlier sets REMOVE_ADS again at launch.
                queryPurchases();
            }

            @Override
            public void onBillingServiceDisconnected() {}
        });

        img_settings = findViewById(R.id.img_settings);
        push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        rl_start = findViewById(R.id.rl_start);
        tb_lang = findViewById(R.id.sw_lang);
        img_ad_free = findViewById(R.id.img_ad_free);

        img_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                startActivity(new Intent(StartActivity.this, InfoActivity.class));
            }
        });

        rl_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                startActivity(new Intent(StartActivity.this, HomeActivity.class));
            }
        });

        img_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                ConformPurchaseDialog();
            }
        });

        // setChecked(false) calls made elsewhere also reach this listener, and they take the else
        // branch that clears isHindi.
        tb_lang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on does not set the flag here. It opens the ad dialog, and
                // isHindi becomes true only after a rewarded ad is dismissed.
                if (isChecked) {
                    ShowAdDialog();
                } else {
                    AppHelper.isHindi = isChecked;
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user must either start the ad path or reset the
     * switch.
     */
    public void ShowAdDialog() {
        Dialog conform_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        conform_dialog.setCancelable(false);

        Button btn_yes_ad = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no_ad = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_ad_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_ad_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        String ad_header = reward_ad_dialog_header.trim();
        String ad_message = reward_ad_dialog_message.trim();

        txt_ad_header.setText(ad_header);
        txt_ad_message.setText(ad_message);
        btn_yes_ad.setText("Watch AD");
        btn_no_ad.setText("Cancel");

        btn_yes_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no rewarded ad has loaded yet, nothing is shown and the switch goes back off.
                StartActivity.this.ShowRewardedInterstitialAd();
                conform_dialog.dismiss();
            }
        });

        btn_no_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
                // Unchecking fires the switch listener, which already clears isHindi. The next
                // line assigns the same value directly.
                tb_lang.setChecked(false);
                AppHelper.isHindi = false;
            }
        });
        conform_dialog.show();
    }

    /**
     * Reuses the dialog_rate layout with purchase texts. Unlike the ad dialog it can be cancelled,
     * and cancelling only closes it.
     */
    private void ConformPurchaseDialog() {
        Dialog conform_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes_ad = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no_ad = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_ad_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_ad_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_ad_header.setText("Confirm Your In-App Purchase");
        txt_ad_message.setText("With purchasing this item all ads from application will be removed.");
        btn_yes_ad.setText("Purchase");
        btn_no_ad.setText("Cancel");

        btn_yes_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // An exception while starting the lookup is printed, and the dialog closes either
                 // way.
                 try {
                    InAppPurchase();
                } catch (Exception ex) {
                     ex.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        btn_no_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * Looks up details for the single in-app product asynchronously and opens the Play purchase
     * sheet for the entry whose id matches. The outcome arrives later in onPurchasesUpdated.
     */
    private void InAppPurchase() {
        List<String> SKUList = new ArrayList<>();
        SKUList.add(GarriLioHelper.REMOVE_ADS_PRODUCT_ID);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(SKUList).setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // The result code is not checked. A null list stops here, and an empty list
                // launches nothing.
                if (skuDetailsList == null) {
                    return;
                }
                for (SkuDetails skuDetails : skuDetailsList) {

                    String sku = skuDetails.getSku();
                    if (GarriLioHelper.REMOVE_ADS_PRODUCT_ID.equals(sku)) {
                        BillingFlowParams purchaseParams =
                                BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .build();
                        mBillingClient.launchBillingFlow(StartActivity.this, purchaseParams);
                    }
                }
            }
        });
    }

    /**
     * Reads the in-app purchases the client already knows, synchronously. A matching product id
     * turns REMOVE_ADS on, and this method never turns it off. The ad layout is hidden on the next
     * AdMobConsent pass that reads the flag.
     */
    private void queryPurchases() {
        Purchase.PurchasesResult queryPurchase = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (queryPurchase != null) {
            List<Purchase> purchases = queryPurchase.getPurchasesList();
            if (purchases == null) {
                return;
            } else if (!purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    if (purchase.getSku().equals(GarriLioHelper.REMOVE_ADS_PRODUCT_ID)) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    }
                }
            }
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // OK with a list sends each purchase to handlePurchase. ITEM_ALREADY_OWNED grants the flag
        // right away. Every other code, such as a cancelled sheet, changes nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            this.HideViews();
        }
    }

    /**
     * Only PURCHASED entries are handled, so pending ones are skipped. An unacknowledged purchase
     * gets the flag only once its acknowledgement returns OK. An already acknowledged one needs
     * the matching product id.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    // Logs the code and debug message joined by "::", for example "0::" followed
                    // by the message when the result is OK.
                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        StartActivity.this.HideViews();
                    }
                }
            };

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
            } else if (purchase.getSku().equals(GarriLioHelper.REMOVE_ADS_PRODUCT_ID)) {
                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                this.HideViews();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.AdMobConsent();
    }

    /**
     * Checks run in this order: purchased, then offline, then consent. Example: REMOVE_ADS false,
     * online, EEA_USER true, ADS_CONSENT_SET false leads to DoConsentProcess, and no ad loads on
     * this pass.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (GarriLioClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        this.AdsProcess();
                    } else {
                        GarriLioClass.DoConsentProcess(this, StartActivity.this);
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

    /**
     * Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is true. Otherwise the container is hidden.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerRectangleAd();
            LoadRewardedInterstitialAd();
        } else {
            this.HideViews();
        }
    }

    /**
     * Looks up the container on every call instead of keeping it from onCreate.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerRectangleAd() {
        Bundle extras = new Bundle();
        // The "npa"="1" extra asks AdMob for non-personalized ads. The bundle is always built but
        // is attached only when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        // Made visible again because an earlier HideViews may have set it to GONE.
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView adView = new AdView(this);
        // Fixed medium-rectangle size rather than an adaptive width.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(GarriLioHelper.ad_mob_banner_rectangle_ad_id);
        adView.loadAd(banner_adRequest);
        // This runs on every onResume, so the earlier AdView is removed before the new one is added.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    public void LoadRewardedInterstitialAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            reward_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            reward_ad_request = new AdRequest.Builder().build();
        }

        // Loads asynchronously, so the ad may still be missing when the user turns the switch on,
        // and that path then resets the switch.
        RewardedInterstitialAd.load(this, GarriLioHelper.ad_mob_reward_interstitial_ad_id, reward_ad_request, new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                reward_interstitial_ad = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.e("GOS Gallery", "onAdFailedToLoad");
            }
        });
    }

    /**
     * The content callback is set again before each show. With no ad loaded, the switch is turned
     * off, which through its listener also clears isHindi.
     */
    private void ShowRewardedInterstitialAd() {
        if (reward_interstitial_ad != null) {
            reward_interstitial_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // An ad that fails to show reverts the switch, and its listener clears
                    // isHindi.
                    tb_lang.setChecked(false);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // The language unlock happens only when the ad is closed after
                    // onUserEarnedReward fired. Closing early turns the switch back off.
                    if (is_interstitial_rewarded) {
                        try {
                            // The switch stays checked, and isHindi becomes true for whatever
                            // screen reads it next.
                            AppHelper.isHindi = true;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        is_interstitial_rewarded = false;
                    } else {
                        tb_lang.setChecked(false);
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
            // The second argument is this activity, so onUserEarnedReward sets the flag before the
            // dismissal callback reads it.
            reward_interstitial_ad.show(StartActivity.this, StartActivity.this);
        } else {
            tb_lang.setChecked(false);
        }
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        is_interstitial_rewarded = true;
    }

    /**
     * Opened by every back press, using the same shared dialog layout.
     */
    private void ExitDialog() {
        Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_app_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_app_msg = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_app_header.setText("Exit App");
        txt_app_msg.setText("Do you want to exit from app?\nThanks for your support!");
        btn_yes.setText("Exit");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ExitApp();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * Sends the task back, finishes, then ends the process. Static state such as AppHelper.isHindi
     * is therefore set up fresh at the next launch.
     */
    private void ExitApp(){
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Back never simply closes this screen. It always asks through ExitDialog first.
     */
    @Override
    public void onBackPressed() {
        ExitDialog();
    }
}
