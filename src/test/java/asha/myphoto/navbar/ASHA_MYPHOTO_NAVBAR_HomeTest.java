/*
 * Robolectric tests of the home screen's start-up flow and controls. Each test starts from the
 * application context with the service's static ivnav and bitmap cleared. Without a soft bar, Home
 * hands over to NotFound. With ShadowSoftNavBarResources, it asks for the overlay permission
 * (request 101), then the two storage permissions (request 102), then starts
 * ASHA_MYPHOTO_NAVBAR_CustomService. Later tests check the on and off switches, the flags they
 * save and the colour picker's effect on the bar view.
 */
package asha.myphoto.navbar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Constant;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_CustomService;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Helper;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Sp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ASHA_MYPHOTO_NAVBAR_HomeTest {

    /**
     * The two storage permissions in the order Home requests them; assertArrayEquals depends on
     * that order.
     */
    static final String[] STORAGE = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // These statics outlive a single test in the same JVM, so each test clears them before
        // starting.
        ASHA_MYPHOTO_NAVBAR_CustomService.ivnav = null;
        ASHA_MYPHOTO_NAVBAR_CustomService.bitmap = null;
    }

    static void idle() {
        // Runs queued main-looper work, such as the handlers that dialog buttons post when
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int shownRes(ImageView iv) {
        // Identifies a drawable by the resource it was loaded from, so switch states compare
        // against R.drawable ids.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    int pref(String key) {
        // Reads an int flag from the app's preference file under the given key.
        return ASHA_MYPHOTO_NAVBAR_Sp.getInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, key);
    }

    /** Home with overlays allowed and the storage permissions granted, as the user would. */
    static ASHA_MYPHOTO_NAVBAR_Home startHome() {
        // With overlays already allowed, Home skips its overlay dialog and goes straight to the
        // storage request.
        ShadowSettings.setCanDrawOverlays(true);
        ASHA_MYPHOTO_NAVBAR_Home home = Robolectric.buildActivity(ASHA_MYPHOTO_NAVBAR_Home.class).setup().get();
        // Answers the storage request as a user granting both permissions, with the request code
        // Home uses.
        home.onRequestPermissionsResult(102, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        return home;
    }

    @Test
    public void launcherWithoutSoftBarOpensNotFoundAndFinishes() {
        // The launcher entry must be Home, so the test starts it exactly as the launcher would.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(ASHA_MYPHOTO_NAVBAR_Home.class.getName(), launch.getComponent().getClassName());

        // No soft bar shadow is configured here, so the resources report no soft bar.
        ASHA_MYPHOTO_NAVBAR_Home home = Robolectric.buildActivity(ASHA_MYPHOTO_NAVBAR_Home.class, launch).setup().get();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ASHA_MYPHOTO_NAVBAR_NotFound.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    @Config(shadows = ShadowSoftNavBarResources.class)
    public void softBarAsksOverlayThenStorageThenStartsService() {
        // Overlay not yet allowed, so Home's first step is the asking dialog.
        ShadowSettings.setCanDrawOverlays(false);
        ASHA_MYPHOTO_NAVBAR_Home home = Robolectric.buildActivity(ASHA_MYPHOTO_NAVBAR_Home.class).setup().get();
        ShadowActivity shadow = shadowOf(home);

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // The positive button leads to the system overlay settings for this package, started for
        // result with code 101.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(101, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals("package:asha.myphoto.navbar", settings.intent.getDataString());

        // Overlay turned on while away; the result code passed back is 0, yet Home moves on to ask
        // for storage.
        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(settings.intent, 0, null);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        // Both granted: the service starts and the main switch shows on.
        home.onRequestPermissionsResult(102, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(ASHA_MYPHOTO_NAVBAR_CustomService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.on, shownRes((ImageView) home.findViewById(R.id.ivsmain)));
        assertFalse(home.isFinishing());
    }

    @Test
    @Config(shadows = ShadowSoftNavBarResources.class)
    public void denyingOverlayOrStorageClosesHome() {
        ShadowSettings.setCanDrawOverlays(false);
        // The negative button of the overlay dialog closes Home.
        ASHA_MYPHOTO_NAVBAR_Home denied = Robolectric.buildActivity(ASHA_MYPHOTO_NAVBAR_Home.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(denied.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        // One of the two storage permissions denied is enough to close Home without starting the
        // service.
        ASHA_MYPHOTO_NAVBAR_Home oneDenied = Robolectric.buildActivity(ASHA_MYPHOTO_NAVBAR_Home.class).setup().get();
        oneDenied.onRequestPermissionsResult(102, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(oneDenied.isFinishing());
        assertNull(shadowOf(oneDenied).getNextStartedService());

        ASHA_MYPHOTO_NAVBAR_Home interrupted = Robolectric.buildActivity(ASHA_MYPHOTO_NAVBAR_Home.class).setup().get();
        // Empty arrays, as delivered when the request is interrupted, also close Home.
        interrupted.onRequestPermissionsResult(102, new String[0], new int[0]);
        assertTrue(interrupted.isFinishing());
    }

    @Test
    @Config(shadows = ShadowSoftNavBarResources.class)
    public void serviceSwitchStopsAndStartsAndIsRestored() {
        ASHA_MYPHOTO_NAVBAR_Home home = startHome();
        ImageView ivsmain = home.findViewById(R.id.ivsmain);
        // Consumes the start from startHome so later service checks see only what the clicks
        // cause.
        shadowOf(home).getNextStartedService();

        // Switching off stops the service, shows off and saves main as 1.
        ivsmain.performClick();
        assertEquals(ASHA_MYPHOTO_NAVBAR_CustomService.class.getName(), shadowOf(home).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.off, shownRes(ivsmain));
        assertEquals(1, pref(ASHA_MYPHOTO_NAVBAR_Constant.main));

        // A fresh Home reads main = 1, shows off and does not start the service.
        ASHA_MYPHOTO_NAVBAR_Home again = startHome();
        assertEquals(R.drawable.off, shownRes((ImageView) again.findViewById(R.id.ivsmain)));
        assertNull(shadowOf(again).getNextStartedService());

        // Switching back on starts the service, shows on and saves main as 0.
        again.findViewById(R.id.ivsmain).performClick();
        assertEquals(ASHA_MYPHOTO_NAVBAR_CustomService.class.getName(), shadowOf(again).getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.on, shownRes((ImageView) again.findViewById(R.id.ivsmain)));
        assertEquals(0, pref(ASHA_MYPHOTO_NAVBAR_Constant.main));
    }

    @Test
    @Config(shadows = ShadowSoftNavBarResources.class)
    public void imageSwitchHidesAndShowsSavedPicture() {
        // Nothing saved yet, so getSpBitmap returns null.
        assertNull(ASHA_MYPHOTO_NAVBAR_Helper.getSpBitmap(context));
        // A 40x8 solid green picture, so its width and a pixel can identify it later.
        Bitmap saved = Bitmap.createBitmap(40, 8, Bitmap.Config.ARGB_8888);
        saved.eraseColor(Color.GREEN);
        ASHA_MYPHOTO_NAVBAR_Helper.updateSpBitmap(context, saved);
        ASHA_MYPHOTO_NAVBAR_Home home = startHome();
        ImageView ivsimage = home.findViewById(R.id.ivsimage);
        // With a picture saved and the image flag unset, the image switch shows on.
        assertEquals(R.drawable.on, shownRes(ivsimage));

        // Off saves image as 1 and clears the service's static bitmap.
        ivsimage.performClick();
        assertEquals(R.drawable.off, shownRes(ivsimage));
        assertEquals(1, pref(ASHA_MYPHOTO_NAVBAR_Constant.image));
        assertNull(ASHA_MYPHOTO_NAVBAR_CustomService.bitmap);

        // On saves image as 0 and puts the saved picture back into the service: 40 wide, green at
        // its middle pixel (20, 4).
        ivsimage.performClick();
        assertEquals(R.drawable.on, shownRes(ivsimage));
        assertEquals(0, pref(ASHA_MYPHOTO_NAVBAR_Constant.image));
        assertEquals(40, ASHA_MYPHOTO_NAVBAR_CustomService.bitmap.getWidth());
        assertEquals(Color.GREEN, ASHA_MYPHOTO_NAVBAR_CustomService.bitmap.getPixel(20, 4));
    }

    @Test
    @Config(shadows = ShadowSoftNavBarResources.class)
    public void colourOkSavesAndRecoloursBarCancelChangesNothing() {
        // Blue is stored first, so pressing OK without moving the picker leaves blue saved; the
        // test then checks OK's other effects.
        ASHA_MYPHOTO_NAVBAR_Sp.saveColor(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.ncolor, Color.BLUE);
        // Creating the service gives it a bar view in ivnav; a black background marks it as not
        // yet recoloured.
        Robolectric.buildService(ASHA_MYPHOTO_NAVBAR_CustomService.class).create();
        ASHA_MYPHOTO_NAVBAR_CustomService.ivnav.setBackgroundColor(Color.BLACK);
        ASHA_MYPHOTO_NAVBAR_Home home = startHome();

        home.findViewById(R.id.lselcolor).performClick();
        idle();
        // Cancel saves nothing: showcolor stays 0 and the bar stays black.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, pref(ASHA_MYPHOTO_NAVBAR_Constant.showcolor));
        assertEquals(Color.BLACK, ((ColorDrawable) ASHA_MYPHOTO_NAVBAR_CustomService.ivnav.getBackground()).getColor());

        home.findViewById(R.id.lselcolor).performClick();
        idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // OK closes the picker, saves the colour, sets showcolor to 1 and paints the bar view with
        // that colour.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(picker.isShowing());
        assertEquals(Color.BLUE, ASHA_MYPHOTO_NAVBAR_Sp.getColor(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.ncolor));
        assertEquals(1, pref(ASHA_MYPHOTO_NAVBAR_Constant.showcolor));
        assertEquals(Color.BLUE, ((ColorDrawable) ASHA_MYPHOTO_NAVBAR_CustomService.ivnav.getBackground()).getColor());
    }

    @Test
    @Config(shadows = ShadowSoftNavBarResources.class)
    public void selectImageAndOptionOpenTheirScreens() {
        ASHA_MYPHOTO_NAVBAR_Home home = startHome();
        // Consumes the start from startHome so only the activity starts are inspected below.
        shadowOf(home).getNextStartedService();

        // The select image row opens the picture chooser, and the header option opens the more
        // screen.
        home.findViewById(R.id.lselimage).performClick();
        assertEquals(ASHA_MYPHOTO_NAVBAR_ImageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ivoption).performClick();
        assertEquals(ASHA_MYPHOTO_NAVBAR_MoreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
