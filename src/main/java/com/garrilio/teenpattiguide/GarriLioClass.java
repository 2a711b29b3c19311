/*
 * Holds helpers that the screens call: a connectivity check, and a consent dialog for ad
 * personalisation. The dialog reuses the dialog_rate layout and overwrites its header, message and
 * button texts. Each button goes through SaveConsent, which writes two FastSave flags and then
 * recreates the calling activity, so that activity's ad setup runs again.
 */
package com.garrilio.teenpattiguide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Checks shared by every screen: network state and the EEA ads consent.
 */
public class GarriLioClass {

    /**
     * Returns true only when there is an active network and it reports itself connected, so a
     * network that is still connecting counts as offline.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Asks an EEA user whether ads may be personalised. Either answer stores the choice and the
     * consent, then recreates the activity so that its ads load with that choice.
     */
    public static void DoConsentProcess(Context context, final Activity activity) {
        final Dialog consent_dialog = new Dialog(context, R.style.TransparentBackground);
        consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        consent_dialog.setContentView(R.layout.dialog_rate);
        // The dialog cannot be cancelled, so back or a tap outside will not close it, and one of
        // the two buttons must be pressed.
        consent_dialog.setCancelable(false);

        Button btn_yes = consent_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = consent_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = consent_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = consent_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_header.setText("Personalised Ads");
        txt_message.setText("Can we use your data to show you ads that suit you?\nWith No you will still see ads, but less relevant ones.");
        btn_yes.setText("Yes");
        btn_no.setText("No");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes means the user accepts personalised ads, so non_personalize is false.
                SaveConsent(consent_dialog, activity, false);
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No stores non_personalize as true, so ads still load but are not personalised.
                SaveConsent(consent_dialog, activity, true);
            }
        });
        consent_dialog.show();
    }

    /**
     * The flags are saved before recreate(), so the new instance of the activity reads the stored
     * choice when it builds its ads.
     */
    private static void SaveConsent(Dialog consent_dialog, Activity activity, boolean non_personalize) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize);
        // This marks the question as answered, and the tests clear this flag so that the next
        // screen asks again.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        consent_dialog.dismiss();
        activity.recreate();
    }
}
