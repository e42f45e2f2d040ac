/*
 * Checks the translucent more menu and the screens it leads to by clicking rows of the real layout
 * and reading the intents that Robolectric records instead of launching them. Each menu action is
 * expected to start its target and finish the menu. The last test covers the not-found screen,
 * where both the exit button and the back key finish it.
 */
package asha.myphoto.navbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ASHA_MYPHOTO_NAVBAR_MoreActivityTest {

    static ASHA_MYPHOTO_NAVBAR_MoreActivity more() {
        // setup() runs create, start and resume, so each call gives a fresh visible menu with its
        // own recorded intents.
        return Robolectric.buildActivity(ASHA_MYPHOTO_NAVBAR_MoreActivity.class).setup().get();
    }

    /** The menu row whose android:onClick handler is the given one, found by its text. */
    static View row(ASHA_MYPHOTO_NAVBAR_MoreActivity activity, int text) {
        // Rows are the children of the first child of linearmore; each is cast to TextView and
        // matched by its string, so a child that is not a TextView fails the cast.
        ViewGroup menu = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.linearmore)).getChildAt(0);
        for (int i = 0; i < menu.getChildCount(); i++)
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(activity.getString(text)))
                return menu.getChildAt(i);
        // Thrown when no row text matches, so a renamed string fails here instead of surfacing as
        // a null click.
        throw new AssertionError("no row");
    }

    @Test
    public void shareSendsTextWithStoreLink() {
        ASHA_MYPHOTO_NAVBAR_MoreActivity activity = more();
        row(activity, R.string.share).performClick();
        // getNextStartedActivity returns the intent the click would have started; the share text
        // is an ACTION_SEND wrapped in a chooser and is read from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=asha.myphoto.navbar"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOpensStorePage() {
        ASHA_MYPHOTO_NAVBAR_MoreActivity activity = more();
        row(activity, R.string.rate).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Rate opens a market URI for the app's package, not a web page.
        assertEquals("market://details?id=asha.myphoto.navbar", view.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyOpensScrollablePolicyAndBackCloses() {
        ASHA_MYPHOTO_NAVBAR_MoreActivity activity = more();
        row(activity, R.string.privacy).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ASHA_MYPHOTO_NAVBAR_PrivacyPolicy.class.getName(), open.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The policy screen is built with the exact intent the menu produced.
        ASHA_MYPHOTO_NAVBAR_PrivacyPolicy policy = Robolectric.buildActivity(ASHA_MYPHOTO_NAVBAR_PrivacyPolicy.class, open).setup().get();
        assertEquals(policy.getString(R.string.privacy), ((TextView) policy.findViewById(R.id.my_header_text)).getText().toString());
        View content = ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        // Relies on layout order: the root's second child is the ScrollView, and its first child
        // shows the policy text.
        ScrollView scroll = (ScrollView) ((ViewGroup) content).getChildAt(1);
        assertEquals(policy.getString(R.string.privacy_policy), ((TextView) scroll.getChildAt(0)).getText().toString());
        policy.findViewById(R.id.ivback).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void moreRowAndOutsideTapCloseTheMenu() {
        ASHA_MYPHOTO_NAVBAR_MoreActivity activity = more();
        // The menu theme must be translucent, so the screen behind it stays visible under the
        // menu.
        assertTrue(activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        row(activity, R.string.more).performClick();
        assertTrue(activity.isFinishing());
        ASHA_MYPHOTO_NAVBAR_MoreActivity outside = more();
        // Clicking the linearmore container itself, outside any row, also finishes the menu.
        outside.findViewById(R.id.linearmore).performClick();
        assertTrue(outside.isFinishing());
    }

    @Test
    public void notFoundExitAndBackKeyCloseTheApp() {
        ASHA_MYPHOTO_NAVBAR_NotFound notFound = Robolectric.buildActivity(ASHA_MYPHOTO_NAVBAR_NotFound.class).setup().get();
        notFound.findViewById(R.id.ivexit).performClick();
        assertTrue(notFound.isFinishing());
        ASHA_MYPHOTO_NAVBAR_NotFound back = Robolectric.buildActivity(ASHA_MYPHOTO_NAVBAR_NotFound.class).setup().get();
        // Called directly rather than as a key event, so only the activity's own handler is
        // checked.
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }
}
