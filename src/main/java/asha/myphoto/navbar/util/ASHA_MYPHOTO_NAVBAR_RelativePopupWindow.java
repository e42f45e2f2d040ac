/*
 * Computes showAsDropDown offsets from the popup's set size and the anchor's size, so callers
 * choose a side by code rather than by pixels. The width and height must be set on the window
 * before showOnAnchor is called.
 */
package asha.myphoto.navbar.util;

import android.widget.PopupWindow;
import android.view.View;

/**
 * A PopupWindow placed beside an anchor view. vertPos: 0 centre, 1 above, 2 below; horizPos:
 * 0 centre, 1 left of, 2 right of the anchor. Uses the width and height set on the window.
 */
public class ASHA_MYPHOTO_NAVBAR_RelativePopupWindow extends PopupWindow {

    public ASHA_MYPHOTO_NAVBAR_RelativePopupWindow() {
        super();
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        int w = getWidth(), h = getHeight();
        int x, y;
        switch (vertPos) {
            case 1:
                // Up the anchor's height to its top edge, then up the popup's height: anchor 40
                // and popup 100 give -140.
                y = -anchor.getHeight() - h;
                break;
            case 2:
                y = 0;
                break;
            default:
                // Centres vertically: anchor 40 and popup 100 give -70, so the popup spans -70..30
                // and its middle, -20, meets the anchor's middle.
                y = -(anchor.getHeight() + h) / 2;
        }
        switch (horizPos) {
            case 1:
                // Left by the popup's width, so its right edge meets the anchor's left edge.
                x = -w;
                break;
            case 2:
                x = anchor.getWidth();
                break;
            default:
                // Centres horizontally: anchor 200 and popup 120 give 40.
                x = (anchor.getWidth() - w) / 2;
        }
        // Offsets are from the anchor's bottom left corner.
        showAsDropDown(anchor, x, y);
    }
}
