package com.garrilio.teenpattiguide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.android.billingclient.api.BillingClient;
import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.teenpattiguide.classes.AppHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way a user does: the launch intent, then clicks on the real views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static boolean processLifecycleStarted;

    Application app;

    @Before
    public void resetStatics() {
        // Statics outlive each test within the run, so flags set by one test are reset before the
        // next.
        AppHelper.isHindi = false;
        GarriLioHelper.is_show_open_ad = false;
        // The billing client's owned list and approval flag are static too.
        BillingClient.resetForTest();
        app = RuntimeEnvironment.getApplication();
    }

    /** A Play Store install: with the device online and no remove-ads, every screen loads ads. */
    void installFromPlayStore() {
        // Without an installer the app is not a Play Store install and loads no ads. onCreate runs
        // again because it read the installer before this was set.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        app.onCreate();
    }

    /**
     * Robolectric starts no content provider: start the one that tracks the app's process
     * lifecycle, as the host does. Its state is static, so it is started once for all tests.
     */
    static void startProcessLifecycle() {
        if (!processLifecycleStarted) {
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
            processLifecycleStarted = true;
        }
    }

    ActivityController<StartActivity> launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, postCreate, resume and visible, so the screen is fully
            // shown.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view and starts the screen that the click asked for. */
    static <T extends Activity> ActivityController<T> open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        // When the click started nothing this is null, and start fails on it.
        return start(shadowOf(from).getNextStartedActivity());
    }

    static Dialog latestDialog(String header) {
        // The latest dialog of any kind; the header check fails if a different one was shown last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(header, text(dialog.findViewById(R.id.dialog_conform_txt_header)));
        return dialog;
    }

    static void click(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static boolean saved(String key) {
        return FastSave.getInstance().getBoolean(key, false);
    }
}
