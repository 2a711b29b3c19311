package com.garrilio.teenpattiguide;

/**
 * Product and ad unit ids. The ad unit ids are Google's published sample ids for each format.
 */
public class GarriLioHelper {

    /**
     * Must equal the in-app product id set up in the Play Console; the tests use it as the owned
     * product.
     */
    public static String REMOVE_ADS_PRODUCT_ID = "remove_ads";

    public static String ad_mob_banner_id = "ca-app-pub-3940256099942544/9214589741";
    public static String ad_mob_banner_rectangle_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static String ad_mob_interstitial_id = "ca-app-pub-3940256099942544/1033173712";
    public static String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
    public static String ad_mob_reward_interstitial_ad_id = "ca-app-pub-3940256099942544/5354046379";

    // Set by the guide screens; cleared once an interstitial has been shown.
    public static boolean is_show_open_ad = false;
}
