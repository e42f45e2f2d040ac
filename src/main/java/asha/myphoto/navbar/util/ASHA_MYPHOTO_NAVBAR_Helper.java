/*
 * Static helpers that hold state only in storage. The bar picture is saved through
 * ASHA_MYPHOTO_NAVBAR_Sp as Base64 text of a PNG. Recent pictures are PNG blobs in a private
 * SQLite table that openDb creates when needed, and each table call opens and closes its own
 * connection. The remaining helpers draw text or a view into ARGB bitmaps and start the share and
 * rate intents built from the package name.
 */
package asha.myphoto.navbar.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import asha.myphoto.navbar.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shared helpers: logging and toasts, the saved bar picture, the recent pictures table, and the
 * text, share and rate actions.
 */
public class ASHA_MYPHOTO_NAVBAR_Helper {

    /**
     * TAG is the default log tag; DB and TABLE name the database file and table that openDb and
     * every query use.
     */
    static String TAG = "Navbar", DB = "navbar.db", TABLE = "recent";

    /**
     * The platform's own flag for a soft navigation bar. 0 from getIdentifier means the framework
     * has no such flag, so no soft bar.
     */
    public static boolean hasNavBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // The short-circuit keeps getBoolean from being asked for id 0, which names no resource;
        // when the flag exists, its value decides.
        return id > 0 && resources.getBoolean(id);
    }

    public static void showLog(String msg) {
        Log.d(TAG, msg);
    }

    public static void showLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The bar picture is kept as Base64 PNG text; the Sp default "default" means none was saved.
     */
    public static Bitmap getSpBitmap(Context context) {
        String s = ASHA_MYPHOTO_NAVBAR_Sp.getString(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.lastimage);
        if (s.equals("default"))
            return null;
        // Base64.DEFAULT matches the encoding used in updateSpBitmap, so the line breaks it
        // inserts decode back cleanly.
        byte[] b = Base64.decode(s, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    public static void updateSpBitmap(Context context, Bitmap bitmap) {
        // Overwrites any earlier picture under the same key; PNG keeps the picture lossless,
        // transparency included.
        ASHA_MYPHOTO_NAVBAR_Sp.saveString(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.lastimage,
                Base64.encodeToString(toPng(bitmap), Base64.DEFAULT));
    }

    static byte[] toPng(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality argument 100 has no effect for PNG, which is always lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Every file of the asset folder, decoded. A missing or empty folder gives an empty list.
     */
    public static ArrayList<Bitmap> getAssetFolderImage(Context context, String folder) {
        ArrayList<Bitmap> al = new ArrayList<>();
        try {
            // Each name from the asset list is opened and decoded in list order. An IOException
            // ends the loop and returns what was decoded up to that point, and a missing folder
            // gives an empty list.
            for (String name : context.getAssets().list(folder)) {
                InputStream in = context.getAssets().open(folder + "/" + name);
                al.add(BitmapFactory.decodeStream(in));
                in.close();
            }
        } catch (IOException e) {
            showLog("EEE", e.toString());
        }
        return al;
    }

    static SQLiteDatabase openDb(Context context) {
        // CREATE TABLE IF NOT EXISTS runs on every open, so no caller needs a setup step.
        // AUTOINCREMENT ids only grow, even after deletes, which keeps ordering by id equal to
        // insertion order.
        SQLiteDatabase db = context.openOrCreateDatabase(DB, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, image BLOB)");
        return db;
    }

    public static void insertData(Context context, Bitmap bitmap) {
        SQLiteDatabase db = openDb(context);
        ContentValues values = new ContentValues();
        // Stored as PNG bytes so getData can decode each row back to the same pixels.
        values.put("image", toPng(bitmap));
        db.insert(TABLE, null, values);
        db.close();
    }

    /**
     * The saved pictures, newest first.
     */
    public static ArrayList<ASHA_MYPHOTO_NAVBAR_ImageData> getData(Context context) {
        ArrayList<ASHA_MYPHOTO_NAVBAR_ImageData> al = new ArrayList<>();
        SQLiteDatabase db = openDb(context);
        // Descending id puts the newest first: insert a 10 px wide picture then a 20 px one, and
        // the 20 px one comes back at index 0.
        Cursor c = db.rawQuery("SELECT id, image FROM " + TABLE + " ORDER BY id DESC", null);
        while (c.moveToNext()) {
            byte[] b = c.getBlob(1);
            // Column indexes follow the SELECT list: 0 is id, 1 is image.
            al.add(new ASHA_MYPHOTO_NAVBAR_ImageData(c.getInt(0), BitmapFactory.decodeByteArray(b, 0, b.length)));
        }
        // Cursor and database are closed before returning; only the decoded bitmaps leave this
        // method.
        c.close();
        db.close();
        return al;
    }

    public static void deleteData(Context context, int id) {
        SQLiteDatabase db = openDb(context);
        // The id is passed as a bound argument; an id with no row deletes nothing.
        db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * The text in that font (null: the default) and colour on a transparent bitmap just large
     * enough to hold it.
     */
    public static Bitmap getTextBitmap(String text, Typeface font, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text size 50 px fixes the bitmap's scale; every size below follows from it and the font.
        paint.setTextSize(50);
        paint.setColor(color);
        paint.setTypeface(font);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Rounded up so a fractional advance does not clip the last glyph.
        int width = (int) Math.ceil(paint.measureText(text));
        // Ascent is negative, so the height is the full line box; for example ascent -46 and
        // descent 12 give 58 px.
        Bitmap bitmap = Bitmap.createBitmap(width, metrics.descent - metrics.ascent, Bitmap.Config.ARGB_8888);
        // Drawing the baseline at -ascent puts the top of the tallest glyph on row 0 and the
        // descent on the last row.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }

    /**
     * Draws the view into a bitmap of its size.
     */
    public static Bitmap getBitmap(View view) {
        // Uses the view's current laid-out size, so the view must already have been measured and
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void share(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The share text resource is followed directly by this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text) + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    public static void rate(Context context) {
        // The market: URI with the package name as id asks an app that handles that scheme to show
        // this app's store page.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
