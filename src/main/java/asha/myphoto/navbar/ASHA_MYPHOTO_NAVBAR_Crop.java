/*
 * Loads the picture behind ASHA_MYPHOTO_NAVBAR_Constant.selected once, then scales it to the
 * screen width in the image view. It lays a frame one navigation bar high over the top of it.
 * Touch moves on the frame go through moveFrame, which changes only the frame's top margin. option
 * then turns that margin back into the picture's own pixels and cuts a full-width strip from the
 * unscaled bitmap. The caller gets RESULT_OK after a cut, and RESULT_CANCELED on back or when the
 * picture cannot be decoded.
 */
package asha.myphoto.navbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Constant;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_CustomService;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Helper;

import java.io.InputStream;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the picture from ASHA_MYPHOTO_NAVBAR_Constant.selected across the screen width under a
 * frame as high as the navigation bar. The user drags the frame up and down; done puts that part
 * of the picture into ASHA_MYPHOTO_NAVBAR_Constant.cropped.
 */
public class ASHA_MYPHOTO_NAVBAR_Crop extends AppCompatActivity {

    ImageView ivcrop, ivmore;
    View vframe;
    /**
     * The decoded picture at full resolution; option cuts from this, not from what the view shows.
     */
    Bitmap source;
    /**
     * All in screen pixels: width is the screen width, shownHeight the picture's height once
     * scaled to that width, navheight the frame's height.
     */
    int width, shownHeight, navheight;
    /**
     * Raw screen Y of the previous touch event on the frame, so each move yields only the distance
     * since the last event.
     */
    float lastY;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts when this
        // screen's layouts inflate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asha_myphoto_navbar_activity_crop);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ((TextView) findViewById(R.id.my_header_text)).setText(R.string.crop);
        ivmore = findViewById(R.id.ivoption);
        ivmore.setImageResource(R.drawable.btn_done);
        ivcrop = findViewById(R.id.ivcrop);
        vframe = findViewById(R.id.vframe);

        try {
            // Any failure to open or decode is logged and leaves source null, which the check
            // below handles.
            InputStream in = getContentResolver().openInputStream(ASHA_MYPHOTO_NAVBAR_Constant.selected);
            source = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            ASHA_MYPHOTO_NAVBAR_Helper.showLog("EEE", e.toString());
        }
        // Returning here keeps the size arithmetic below, which divides by the picture width, from
        // running without a picture.
        if (source == null) {
            ASHA_MYPHOTO_NAVBAR_Helper.show(this, "Sorry! Failed to load image");
            back(null);
            return;
        }

        width = getResources().getDisplayMetrics().widthPixels;
        // Multiplying before dividing keeps integer precision: a 640x1280 picture on a 320 px wide
        // screen gives 1280 * 320 / 640 = 640.
        shownHeight = source.getHeight() * width / source.getWidth();
        navheight = ASHA_MYPHOTO_NAVBAR_CustomService.getNavigationSize(this);
        ivcrop.setImageBitmap(source);
        // Both views get fresh params, so the frame starts with top margin 0, over the top of the
        // picture.
        ivcrop.setLayoutParams(new FrameLayout.LayoutParams(width, shownHeight));
        vframe.setLayoutParams(new FrameLayout.LayoutParams(width, navheight));

        vframe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only moves shift the frame; a down event only records lastY, so the first move
                // is measured from where the finger landed (down at 100, move to 500 gives dy
                // 400).
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
                    moveFrame((int) (event.getRawY() - lastY));
                // Updated on every event so consecutive moves never count the same distance twice.
                lastY = event.getRawY();
                // Returning true keeps the rest of the gesture coming to this listener.
                return true;
            }
        });
    }

    /**
     * Keeps the frame over the picture.
     */
    void moveFrame(int dy) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vframe.getLayoutParams();
        // Clamps the top margin to 0..shownHeight - navheight: with shownHeight 640 and navheight
        // 48, a margin of 400 stays and 700 becomes 592. If the picture is shorter than the bar,
        // the upper bound is negative and Math.max pins the frame at 0.
        params.topMargin = Math.max(0, Math.min(params.topMargin + dy, shownHeight - navheight));
        vframe.setLayoutParams(params);
    }

    /**
     * Done: the part of the picture under the frame, in the picture's own pixels.
     */
    public void option(View v) {
        // Screen pixels to picture pixels by the ratio picture width / screen width: a margin of
        // 400 with 640 / 320 gives row 800.
        int top = ((FrameLayout.LayoutParams) vframe.getLayoutParams()).topMargin * source.getWidth() / width;
        // The bar height scaled the same way (48 * 640 / 320 = 96), cut short if the picture ends
        // first, so the strip never runs past the last row.
        int height = Math.min(navheight * source.getWidth() / width, source.getHeight() - top);
        // The strip always spans the picture's full width and is stored for whichever screen reads
        // ASHA_MYPHOTO_NAVBAR_Constant.cropped next.
        ASHA_MYPHOTO_NAVBAR_Constant.cropped = Bitmap.createBitmap(source, 0, top, source.getWidth(), height);
        setResult(RESULT_OK);
        finish();
    }

    public void back(View v) {
        // Routing through onBackPressed gives the header button and the system back key the same
        // RESULT_CANCELED ending.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
