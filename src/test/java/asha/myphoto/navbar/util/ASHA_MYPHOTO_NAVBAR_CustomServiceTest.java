/*
 * Tests the overlay service that draws the saved bar colour and picture over the navigation bar.
 * Each test first writes the colour, picture or image flag into preferences, then creates the
 * service. Its onCreate is expected to add one overlay window and publish that window's image view
 * through static fields. The static setters restyle that view while it exists, and destroy removes
 * the window and clears the field.
 */
package asha.myphoto.navbar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

import asha.myphoto.navbar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ASHA_MYPHOTO_NAVBAR_CustomServiceTest {

    @Test
    public void overlayShowsSavedColourAndPictureRestylesAndGoesAway() {
        Context context = RuntimeEnvironment.getApplication();
        ASHA_MYPHOTO_NAVBAR_Sp.saveColor(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.ncolor, Color.RED);
        Bitmap saved = Bitmap.createBitmap(30, 6, Bitmap.Config.ARGB_8888);
        ASHA_MYPHOTO_NAVBAR_Helper.updateSpBitmap(context, saved);

        // Only create() runs, so onCreate alone must build and add the window.
        ServiceController<ASHA_MYPHOTO_NAVBAR_CustomService> controller = Robolectric.buildService(ASHA_MYPHOTO_NAVBAR_CustomService.class).create();
        ShadowWindowManagerImpl windows = Shadow.extract(controller.get().getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows.getViews().get(0).getLayoutParams();
        assertEquals(2038, params.type);

        assertSame(ASHA_MYPHOTO_NAVBAR_CustomService.ivnav, windows.getViews().get(0).findViewById(R.id.ivnav));
        assertEquals(ASHA_MYPHOTO_NAVBAR_CustomService.getNavigationSize(context), ASHA_MYPHOTO_NAVBAR_CustomService.ivnav.getLayoutParams().height);
        // The background carries the saved colour and the drawable carries the saved picture, so
        // both show at once; 30 is the saved bitmap's width.
        assertEquals(Color.RED, ((ColorDrawable) ASHA_MYPHOTO_NAVBAR_CustomService.ivnav.getBackground()).getColor());
        assertEquals(30, ((BitmapDrawable) ASHA_MYPHOTO_NAVBAR_CustomService.ivnav.getDrawable()).getBitmap().getWidth());

        ASHA_MYPHOTO_NAVBAR_CustomService.setNavBgColor(Color.YELLOW);
        assertEquals(Color.YELLOW, ((ColorDrawable) ASHA_MYPHOTO_NAVBAR_CustomService.ivnav.getBackground()).getColor());
        // A null picture leaves a BitmapDrawable with no bitmap instead of removing the drawable.
        ASHA_MYPHOTO_NAVBAR_CustomService.setNavBitmap(null);
        assertNull(((BitmapDrawable) ASHA_MYPHOTO_NAVBAR_CustomService.ivnav.getDrawable()).getBitmap());

        // Destroy must both remove the window and clear the static view.
        controller.destroy();
        assertTrue(windows.getViews().isEmpty());
        assertNull(ASHA_MYPHOTO_NAVBAR_CustomService.ivnav);
    }

    @Test
    public void imageFlagOneShowsOnlyTheColour() {
        Context context = RuntimeEnvironment.getApplication();
        ASHA_MYPHOTO_NAVBAR_Helper.updateSpBitmap(context, Bitmap.createBitmap(30, 6, Bitmap.Config.ARGB_8888));
        // Image flag 1 means colour only: the saved picture is ignored and the static bitmap stays
        // null.
        ASHA_MYPHOTO_NAVBAR_Sp.saveInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.image, 1);

        Robolectric.buildService(ASHA_MYPHOTO_NAVBAR_CustomService.class).create();

        assertNull(((BitmapDrawable) ASHA_MYPHOTO_NAVBAR_CustomService.ivnav.getDrawable()).getBitmap());
        assertNull(ASHA_MYPHOTO_NAVBAR_CustomService.bitmap);
    }
}
