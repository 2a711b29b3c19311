package com.garrilio.teenpattiguide.classes;

/**
 * App-wide settings read by every guide screen: the chosen language and the body font.
 */
public class AppHelper {

    // Set true by the start screen once a rewarded ad has been watched to the end.
    public static boolean isHindi = false;
    // Asset path of the body font.
    public static String main_txt_path = "Roboto-Regular.ttf";
}
