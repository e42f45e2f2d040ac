/*
 * Pairs a table row's id, which deleteData takes, with that row's decoded picture.
 */
package asha.myphoto.navbar.util;

import android.graphics.Bitmap;

/**
 * One row of the recent pictures table.
 */
public class ASHA_MYPHOTO_NAVBAR_ImageData {

    int id;
    Bitmap bitmap;

    public ASHA_MYPHOTO_NAVBAR_ImageData(int id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }

    public int getId() {
        return id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
