/*
 * Robolectric tests of the picture chooser and the crop screen. The chooser has Default and Recent
 * tabs in a ViewPager, a gallery button and a switch that turns the bar picture on or off. Its
 * lists are driven with real touch events, so ASHA_MYPHOTO_NAVBAR_RecyclerTouchListener sees
 * genuine taps and long presses. Each test then checks what the choice leaves in
 * ASHA_MYPHOTO_NAVBAR_Constant before the editor opens. The gallery test follows a picked file
 * through ASHA_MYPHOTO_NAVBAR_Crop at a scale of 2.
 */
package asha.myphoto.navbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.Switch;

import asha.myphoto.navbar.frag.ASHA_MYPHOTO_NAVBAR_DefaultImage;
import asha.myphoto.navbar.frag.ASHA_MYPHOTO_NAVBAR_RecentImage;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Constant;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Helper;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Sp;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ASHA_MYPHOTO_NAVBAR_ImageActivityTest {

    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The Recent tab loads in an AsyncTask: run its background part at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        // Runs queued main-looper work, such as posted task results and tab changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A solid-colour bitmap, so its width or any pixel shows which picture reached a screen.
     */
    static Bitmap picture(int width, int height, int color) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * The idle after setup lets each tab's loading finish before the test looks at the lists.
     */
    ASHA_MYPHOTO_NAVBAR_ImageActivity start() {
        ASHA_MYPHOTO_NAVBAR_ImageActivity activity = Robolectric.buildActivity(ASHA_MYPHOTO_NAVBAR_ImageActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Aims at the centre of the attached child, in RecyclerView coordinates, so findChildViewUnder
     * resolves to that same child.
     */
    static void touch(RecyclerView rv, int row, int action) {
        View child = rv.getChildAt(row);
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f, 0);
        rv.dispatchTouchEvent(e);
    }

    /**
     * Down and up with no time between them, so the detector sees a single tap and never a long
     * press.
     */
    static void tap(RecyclerView rv, int row) {
        touch(rv, row, MotionEvent.ACTION_DOWN);
        touch(rv, row, MotionEvent.ACTION_UP);
        idle();
    }

    static void longPress(RecyclerView rv, int row) {
        touch(rv, row, MotionEvent.ACTION_DOWN);
        // Advancing the clock past the long-press timeout while the finger is down lets the
        // detector's delayed long-press message fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(rv, row, MotionEvent.ACTION_UP);
        idle();
    }

    static int shownRes(ImageView iv) {
        // Identifies a drawable by the resource it was loaded from, so tab icons compare against
        // R.drawable ids.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    static String started(Activity activity) {
        // Consumes the next started activity and returns its class name.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsSwitchPagesAndTheirPictures() {
        ASHA_MYPHOTO_NAVBAR_ImageActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.vpimage);
        ImageView ivdefault = activity.findViewById(R.id.ivdefault), ivrecent = activity.findViewById(R.id.ivrecent);
        // Page 0 is the Default tab and page 1 the Recent tab.
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof ASHA_MYPHOTO_NAVBAR_DefaultImage);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof ASHA_MYPHOTO_NAVBAR_RecentImage);

        // Moving to page 1 highlights the recent icon and shows the default icon unselected.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.recent_h, shownRes(ivrecent));
        assertEquals(R.drawable.default_un, shownRes(ivdefault));

        // Tapping an icon both changes the page and swaps the highlighted icons.
        ivdefault.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.default_h, shownRes(ivdefault));
        assertEquals(R.drawable.recent, shownRes(ivrecent));

        ivrecent.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.recent_h, shownRes(ivrecent));
    }

    @Test
    public void defaultTabListsShippedPicturesTapOpensEditorAndSwitchKeepsFlag() {
        // Image flag 1 means the picture is switched off, so the switch starts unchecked.
        ASHA_MYPHOTO_NAVBAR_Sp.saveInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.image, 1);
        ASHA_MYPHOTO_NAVBAR_ImageActivity activity = start();
        RecyclerView rcv = activity.findViewById(R.id.rcvdef);
        Switch swimage = activity.findViewById(R.id.swimage);
        // The three pictures shipped in the defimage asset folder fill the list, so the empty-list
        // text stays hidden.
        assertEquals(3, rcv.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tvnothing).getVisibility());
        assertFalse(swimage.isChecked());

        // Tapping row 1 puts that asset picture into preview (matched by its first pixel), sets
        // from to 1, checks the switch and saves the flag as 0.
        tap(rcv, 1);
        assertEquals(ASHA_MYPHOTO_NAVBAR_ImageEdit.class.getName(), started(activity));
        assertEquals(ASHA_MYPHOTO_NAVBAR_Helper.getAssetFolderImage(context, "defimage").get(1).getPixel(0, 0), ASHA_MYPHOTO_NAVBAR_Constant.preview.getPixel(0, 0));
        assertEquals(1, ASHA_MYPHOTO_NAVBAR_Constant.from);
        assertTrue(swimage.isChecked());
        assertEquals(0, ASHA_MYPHOTO_NAVBAR_Sp.getInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.image));

        // Unchecking the switch writes 1 back to the flag.
        swimage.setChecked(false);
        assertEquals(1, ASHA_MYPHOTO_NAVBAR_Sp.getInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.image));
        assertTrue(ASHA_MYPHOTO_NAVBAR_Helper.getAssetFolderImage(context, "nosuchfolder").isEmpty());
    }

    @Test
    public void recentTabNewestFirstTapOpensLongPressDeletesRefreshReloads() {
        // The 10 px red picture is older and the 20 px blue one newer; width tells them apart.
        ASHA_MYPHOTO_NAVBAR_Helper.insertData(context, picture(10, 4, Color.RED));
        ASHA_MYPHOTO_NAVBAR_Helper.insertData(context, picture(20, 4, Color.BLUE));
        ASHA_MYPHOTO_NAVBAR_ImageActivity activity = start();
        // Switching to Recent, then idling so its loaded rows reach the list.
        activity.findViewById(R.id.ivrecent).performClick();
        idle();
        RecyclerView rcv = activity.findViewById(R.id.rcvsaved);
        assertEquals(2, rcv.getAdapter().getItemCount());

        // Row 0 is the newest, 20 px wide; from is 1 here as on the Default tab.
        tap(rcv, 0);
        assertEquals(ASHA_MYPHOTO_NAVBAR_ImageEdit.class.getName(), started(activity));
        assertEquals(20, ASHA_MYPHOTO_NAVBAR_Constant.preview.getWidth());
        assertEquals(1, ASHA_MYPHOTO_NAVBAR_Constant.from);

        // A long press deletes that row from both the list and the table, leaving the 10 px
        // picture.
        longPress(rcv, 0);
        assertEquals(1, rcv.getAdapter().getItemCount());
        assertEquals(10, ASHA_MYPHOTO_NAVBAR_Helper.getData(context).get(0).getBitmap().getWidth());

        // Inserted after the list loaded, so only a refresh shows it.
        ASHA_MYPHOTO_NAVBAR_Helper.insertData(context, picture(30, 4, Color.GREEN));
        android.support.v4.widget.SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
        // A pull ends in the layout calling its refresh listener (its spinner animation does not run here).
        swipe.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The refresh reloads the list to two rows and stops the spinner.
        idle();
        assertEquals(2, rcv.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());

        // Two more long presses empty the table; the empty-list text, found through the list's
        // grandparent, becomes visible.
        longPress(rcv, 0);
        longPress(rcv, 0);
        assertTrue(ASHA_MYPHOTO_NAVBAR_Helper.getData(context).isEmpty());
        assertEquals(View.VISIBLE, ((View) rcv.getParent().getParent()).findViewById(R.id.tvnothing).getVisibility());
    }

    @Test
    public void galleryPickIsCroppedToBarAndOpensEditor() throws Exception {
        ASHA_MYPHOTO_NAVBAR_ImageActivity activity = start();
        // The gallery button starts a chooser for result 103 that wraps an ACTION_PICK intent.
        activity.findViewById(R.id.ivgallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(103, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Cancelling the pick only shows a toast.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled image load", ShadowToast.getTextOfLatestToast());

        // A 640x1280 picture, red above and blue below, shown 320 px wide: scale 2.
        Bitmap photo = picture(640, 1280, Color.RED);
        // Rows 640 to 1279 become blue, so every row from 640 down is in the blue half.
        int[] blue = new int[640 * 640];
        java.util.Arrays.fill(blue, Color.BLUE);
        photo.setPixels(blue, 0, 640, 0, 640, 640, 640);
        // Written as PNG to the cache folder so the crop screen can read it back through a file
        // URI.
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A successful pick stores the URI in selected and starts the crop screen for result 104.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Uri.fromFile(file), ASHA_MYPHOTO_NAVBAR_Constant.selected);
        ShadowActivity.IntentForResult cropIntent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(104, cropIntent.requestCode);
        assertEquals(ASHA_MYPHOTO_NAVBAR_Crop.class.getName(), cropIntent.intent.getComponent().getClassName());

        ASHA_MYPHOTO_NAVBAR_Crop crop = Robolectric.buildActivity(ASHA_MYPHOTO_NAVBAR_Crop.class, cropIntent.intent).setup().get();
        View frame = crop.findViewById(R.id.vframe);
        // The test expects a navigation size of 48 px here, so the frame is 48 high.
        assertEquals(48, frame.getLayoutParams().height);
        long now = SystemClock.uptimeMillis();
        // Down at raw Y 100 and move to 500 gives dy 400, inside the 0..592 range (640 - 48).
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 500, 0));
        // Done maps margin 400 to row 800 and height 48 to 96; row 800 lies in the blue half, so
        // the strip starts blue.
        crop.findViewById(R.id.ivoption).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cropped = ASHA_MYPHOTO_NAVBAR_Constant.cropped;
        assertEquals(640, cropped.getWidth());
        assertEquals(96, cropped.getHeight());
        assertEquals(Color.BLUE, cropped.getPixel(0, 0));

        // A crop result makes the cropped bitmap itself the preview, with from 0 for gallery
        // pictures.
        shadowOf(activity).receiveResult(cropIntent.intent, Activity.RESULT_OK, null);
        assertEquals(ASHA_MYPHOTO_NAVBAR_ImageEdit.class.getName(), started(activity));
        assertSame(cropped, ASHA_MYPHOTO_NAVBAR_Constant.preview);
        assertEquals(0, ASHA_MYPHOTO_NAVBAR_Constant.from);

        // The back button on the crop screen ends it with RESULT_CANCELED.
        ASHA_MYPHOTO_NAVBAR_Crop back = Robolectric.buildActivity(ASHA_MYPHOTO_NAVBAR_Crop.class, cropIntent.intent).setup().get();
        back.findViewById(R.id.ivback).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertTrue(back.isFinishing());
    }

    @Test
    public void backHandlerAndBackKeyCloseTheScreen() {
        ASHA_MYPHOTO_NAVBAR_ImageActivity activity = start();
        // The header back button and the system back key both finish the chooser.
        activity.findViewById(R.id.ivback).performClick();
        assertTrue(activity.isFinishing());

        ASHA_MYPHOTO_NAVBAR_ImageActivity other = start();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
