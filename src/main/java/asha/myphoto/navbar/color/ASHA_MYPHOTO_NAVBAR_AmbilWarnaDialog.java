/*
 * Adapts the AmbilWarna colour picker library to the app. The constructor takes supportsAlpha
 * before the colour and passes both to the library in the library's own order. It also wraps the
 * caller's listener, so each callback is handed the dialog typed as this subclass.
 */
package asha.myphoto.navbar.color;

import android.content.Context;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The library's colour picker, with the app's argument order and a listener that is handed this
 * dialog.
 */
public class ASHA_MYPHOTO_NAVBAR_AmbilWarnaDialog extends AmbilWarnaDialog {

    public interface OnAmbilWarnaListener {
        void onCancel(ASHA_MYPHOTO_NAVBAR_AmbilWarnaDialog dialog);

        void onOk(ASHA_MYPHOTO_NAVBAR_AmbilWarnaDialog dialog, int color);
    }

    public ASHA_MYPHOTO_NAVBAR_AmbilWarnaDialog(Context context, boolean supportsAlpha, int color, final OnAmbilWarnaListener listener) {
        // The anonymous listener bridges the two interfaces: each library callback casts its
        // dialog to this class and forwards it with the colour unchanged.
        super(context, color, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                listener.onCancel((ASHA_MYPHOTO_NAVBAR_AmbilWarnaDialog) dialog);
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                listener.onOk((ASHA_MYPHOTO_NAVBAR_AmbilWarnaDialog) dialog, color);
            }
        });
    }

    public void setTitle(String title) {
        // The title goes on the Dialog returned by getDialog, because that is the window the
        // picker shows.
        getDialog().setTitle(title);
    }
}
