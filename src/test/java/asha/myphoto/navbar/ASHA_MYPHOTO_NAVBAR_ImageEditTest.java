/*
 * Drives the photo-to-navigation-bar editor activity under Robolectric through its real click and
 * touch handlers. Each test starts from setUp, which puts a 320 by 48 preview into the shared
 * constants before the activity is built, then finds the card that text pictures are placed on.
 * Text is added through a dialog opened from the add button. The helpers open that dialog, flush
 * the main looper and pick up the newest dialog, and they send raw touch events for dragging and
 * double taps. The last tests check that Done saves the card as the bar picture and as a recent
 * entry, and that Back saves nothing.
 */
package asha.myphoto.navbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Constant;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_CustomService;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Helper;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_TouchImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ASHA_MYPHOTO_NAVBAR_ImageEditTest {

    Context context;
    ASHA_MYPHOTO_NAVBAR_ImageEdit edit;
    /**
     * The container that added text pictures are appended to; its child count and child order are
     * what most assertions read.
     */
    CardView card;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Static state is set before the activity is built because setup() runs onCreate straight
        // away; from 0 is the mode in which Done adds a recent entry, as the Done test shows by
        // switching to 1.
        ASHA_MYPHOTO_NAVBAR_Constant.preview = Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888);
        ASHA_MYPHOTO_NAVBAR_Constant.from = 0;
        edit = Robolectric.buildActivity(ASHA_MYPHOTO_NAVBAR_ImageEdit.class).setup().get();
        // Runs the tasks the activity posted to the paused main looper, so posted startup work has
        // finished before the card is read.
        idle();
        card = edit.findViewById(R.id.cvp);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Dialog openTextDialog() {
        edit.findViewById(R.id.ivadd).performClick();
        idle();
        // Only the newest dialog is reachable this way, so each call returns the one just opened
        // by the click.
        return ShadowDialog.getLatestDialog();
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are now, and the meta state is 0; x and y are
        // relative to the view that receives the event.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void tap(View v) {
        // Two taps in a row on the same view act as a double tap in the drag test, while taps on
        // different views do not combine.
        touch(v, MotionEvent.ACTION_DOWN, 5, 5);
        touch(v, MotionEvent.ACTION_UP, 5, 5);
    }

    @Test
    public void okWithTextAddsItsPictureEmptyCancelAndCloseAddNothing() {
        // The card may already hold children, so counts are compared against this starting value.
        int before = card.getChildCount();
        Dialog dialog = openTextDialog();
        ((EditText) dialog.findViewById(R.id.edittext1)).setText("Hello");
        dialog.findViewById(R.id.ivok).performClick();
        assertFalse(dialog.isShowing());
        // Exactly one child is added, and it is appended, so it sits at index before.
        assertEquals(before + 1, card.getChildCount());
        ImageView text = (ImageView) card.getChildAt(before);
        assertTrue(text instanceof ASHA_MYPHOTO_NAVBAR_TouchImageView);
        // The test expects the dialog's defaults to be no typeface and red text, since the added
        // view is sized to match this bitmap.
        Bitmap expected = ASHA_MYPHOTO_NAVBAR_Helper.getTextBitmap("Hello", null, Color.RED);
        assertEquals(expected.getWidth(), text.getLayoutParams().width);
        assertEquals(expected.getHeight(), text.getLayoutParams().height);

        // OK on an empty field only shows a toast and adds nothing, as the count check at the end
        // confirms.
        openTextDialog().findViewById(R.id.ivok).performClick();
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        Dialog cancelled = openTextDialog();
        ((EditText) cancelled.findViewById(R.id.edittext1)).setText("No");
        // Cancel and close both dismiss the dialog without adding anything, even with text typed,
        // so the count stays at before + 1.
        cancelled.findViewById(R.id.ivcancel).performClick();
        Dialog closed = openTextDialog();
        ((EditText) closed.findViewById(R.id.edittext1)).setText("No");
        closed.findViewById(R.id.ivclose).performClick();
        assertFalse(closed.isShowing());
        assertEquals(before + 1, card.getChildCount());
    }

    @Test
    public void textPictureFitsItsText() {
        Bitmap shortText = ASHA_MYPHOTO_NAVBAR_Helper.getTextBitmap("Hi", null, Color.RED);
        Bitmap longText = ASHA_MYPHOTO_NAVBAR_Helper.getTextBitmap("Hi there, navbar", Typeface.MONOSPACE, Color.BLUE);
        assertTrue(shortText.getWidth() > 0 && shortText.getHeight() > 0);
        // Width grows with the text, but height follows the text size alone, even across typefaces
        // and colours, so both bitmaps have the same height.
        assertTrue(longText.getWidth() > shortText.getWidth());
        assertEquals(shortText.getHeight(), longText.getHeight());
    }

    @Test
    public void fontListSetsTheFieldsFontAndCloses() {
        Dialog dialog = openTextDialog();
        EditText et = dialog.findViewById(R.id.edittext1);
        Typeface regular = et.getTypeface();
        ImageView arrow = dialog.findViewById(R.id.ivdrop);
        // The arrow opens a popup window rather than a dialog, and it shows the up arrow while the
        // popup is open.
        arrow.performClick();
        idle();
        assertEquals(R.drawable.aup, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        ShadowWindowManagerImpl windows = Shadow.extract(edit.getSystemService(Context.WINDOW_SERVICE));
        ListView list = null;
        // The list lives in a window registered with the window manager, so every window is
        // searched for spinlist; the last match wins.
        for (View v : windows.getViews())
            if (v.findViewById(R.id.spinlist) != null)
                list = v.findViewById(R.id.spinlist);
        assertEquals(ASHA_MYPHOTO_NAVBAR_Constant.font.length, list.getAdapter().getCount());

        // Picking position 8 with no row view stores that font's name, leading space included,
        // applies its typeface to the field and closes the list, which turns the arrow back down.
        list.performItemClick(null, 8, 0);
        idle();
        assertEquals(" Heart", ASHA_MYPHOTO_NAVBAR_Constant.fontname);
        assertNotSame(regular, et.getTypeface());
        assertEquals(R.drawable.adown, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void colourRowRecoloursTheField() {
        Dialog dialog = openTextDialog();
        dialog.findViewById(R.id.linearcolor).performClick();
        idle();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // Half way down the hue bar is hue 180: cyan, from the starting red.
        touch(hue, MotionEvent.ACTION_DOWN, 1, hue.getMeasuredHeight() / 2f);
        // The positive button hands the picked colour to the text field; the exact cyan value
        // shows that the hue chosen by the touch above arrived unchanged.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        EditText et = dialog.findViewById(R.id.edittext1);
        assertEquals(Color.CYAN, et.getCurrentTextColor());
    }

    @Test
    public void textDragsOnTheCardAndDoubleTapRemovesIt() {
        Dialog dialog = openTextDialog();
        ((EditText) dialog.findViewById(R.id.edittext1)).setText("Drag");
        dialog.findViewById(R.id.ivok).performClick();
        View text = card.getChildAt(card.getChildCount() - 1);
        // The drag is read back from the left margin, so the text's layout params must be margin
        // params.
        int left = ((ViewGroup.MarginLayoutParams) text.getLayoutParams()).leftMargin;

        touch(text, MotionEvent.ACTION_DOWN, 5, 5);
        // A move of 40 in x from the down point shifts the left margin by exactly 40, and dragging
        // does not change the text's place in the child order.
        touch(text, MotionEvent.ACTION_MOVE, 45, 15);
        touch(text, MotionEvent.ACTION_UP, 45, 15);
        assertEquals(left + 40, ((ViewGroup.MarginLayoutParams) text.getLayoutParams()).leftMargin);
        assertEquals(text, card.getChildAt(card.getChildCount() - 1));

        Dialog second = openTextDialog();
        ((EditText) second.findViewById(R.id.edittext1)).setText("Other");
        second.findViewById(R.id.ivok).performClick();
        View other = card.getChildAt(card.getChildCount() - 1);
        // A tap on other followed by a tap on text must not count as a double tap, and neither tap
        // reorders the children; a second tap on text in a row removes it.
        tap(other);
        tap(text);
        assertEquals(other, card.getChildAt(card.getChildCount() - 1));
        assertEquals(text, card.getChildAt(card.getChildCount() - 2));
        tap(text);
        assertEquals(-1, card.indexOfChild(text));
        assertEquals(other, card.getChildAt(card.getChildCount() - 1));
    }

    @Test
    public void doneSavesCardAsBarPictureAndRecentThenCloses() {
        edit.findViewById(R.id.ivoption).performClick();
        // Done finishes the activity at once, and the save needs no looper flush.
        assertTrue(edit.isFinishing());
        Bitmap saved = ASHA_MYPHOTO_NAVBAR_Helper.getSpBitmap(context);
        // The saved picture keeps the card's width but takes the navigation bar height, and the
        // service's static bitmap is updated to the same width.
        assertEquals(card.getWidth(), saved.getWidth());
        assertEquals(ASHA_MYPHOTO_NAVBAR_CustomService.getNavigationSize(context), saved.getHeight());
        assertEquals(card.getWidth(), ASHA_MYPHOTO_NAVBAR_CustomService.bitmap.getWidth());
        assertEquals(1, ASHA_MYPHOTO_NAVBAR_Helper.getData(context).size());

        // With from set to 1, a second editor's Done adds no recent entry, so the count stays at
        // 1.
        ASHA_MYPHOTO_NAVBAR_Constant.from = 1;
        Robolectric.buildActivity(ASHA_MYPHOTO_NAVBAR_ImageEdit.class).setup().get().findViewById(R.id.ivoption).performClick();
        assertEquals(1, ASHA_MYPHOTO_NAVBAR_Helper.getData(context).size());
    }

    @Test
    public void backClosesWithoutSaving() {
        // Back finishes without writing the bar picture, so the stored picture is still absent and
        // reads as null.
        edit.findViewById(R.id.ivback).performClick();
        assertTrue(edit.isFinishing());
        assertNull(ASHA_MYPHOTO_NAVBAR_Helper.getSpBitmap(context));
    }
}
