package com.garrilio.teenpattiguide;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Opens FastSave before any screen reads it, and stores the two flags the ad code checks: whether
 * the app came from the Play Store and whether the user is in the EEA.
 */
public class GarriLioApplication extends Application {

    // The 27 EU member states, Iceland, Liechtenstein and Norway.
    private static final List<String> EEA_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO");

    @Override
    public void onCreate() {
        super.onCreate();
        // FastSave must be initialised before the saves below and before any screen reads it.
        FastSave.init(this);
        // A sideloaded or adb install gives a null installer, which counts as not from the Play
        // Store.
        String installer = getPackageManager().getInstallerPackageName(getPackageName());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", "com.android.vending".equals(installer));
        FastSave.getInstance().saveBoolean("EEA_USER", EEA_COUNTRIES.contains(getCountry()));
    }

    /**
     * The SIM's country, or the default locale's country when the SIM gives none.
     */
    private String getCountry() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephonyManager == null ? null : telephonyManager.getSimCountryIso();
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        // The SIM gives lowercase codes such as "de"; Locale.US uppercases them the same way on
        // every device. A locale with no country gives "", so EEA_USER is false.
        return country.toUpperCase(Locale.US);
    }
}
