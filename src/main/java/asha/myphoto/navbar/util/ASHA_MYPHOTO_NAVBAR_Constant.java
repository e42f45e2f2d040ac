/*
 * Holds static values shared across the process: the preferences file name "Navbar" and the key
 * names read through Sp, the Bitmap fields preview and cropped, a Uri, an image-data list and a
 * font-name list. Nothing resets these, so each value lasts until code overwrites it or the
 * process ends.
 */
package asha.myphoto.navbar.util;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;

public class ASHA_MYPHOTO_NAVBAR_Constant {

    public static Boolean loading;
    public static String prefname = "Navbar", ncolor = "color",
            main = "service", showcolor = "showcolor", lastimage = "lastimage",
            music = "music", image = "image", battery = "battery", size = "barsize",
            barheight = "barheight",
            barpos = "barpos",
            mcolor = "musicColor";

    public static Bitmap preview, cropped ;
    public static int from = 0;
    public static Uri selected;

    public static ArrayList<ASHA_MYPHOTO_NAVBAR_ImageData> aldata;

    public static String fontname ;
    public static String[] font = {
            "Amadeus", "Amaranth", "Boredom", "ChokoPlain",
            "Decibel", "embosst", "Gloop", "GOTHIC",
            " Heart", "Hilarious", "Hillock", "HoboStd",
            "JOKEWOOD", "Redhair", "Roboto"
    };
}
