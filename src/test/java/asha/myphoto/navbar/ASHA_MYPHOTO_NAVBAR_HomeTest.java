package asha.myphoto.navbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ASHA_MYPHOTO_NAVBAR_HomeTest {

    @Test
    public void launcherWithoutSoftBarOpensNotFoundAndFinishes() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(ASHA_MYPHOTO_NAVBAR_Home.class.getName(), launch.getComponent().getClassName());

        ASHA_MYPHOTO_NAVBAR_Home home = Robolectric.buildActivity(ASHA_MYPHOTO_NAVBAR_Home.class, launch).setup().get();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ASHA_MYPHOTO_NAVBAR_NotFound.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
