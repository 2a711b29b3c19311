package com.garrilio.teenpattiguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launchIntentOpensStartScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof GarriLioApplication);
        assertEquals("Start", ((android.widget.TextView) ((android.view.ViewGroup) activity.findViewById(R.id.rl_start)).getChildAt(0)).getText().toString());
    }
}
