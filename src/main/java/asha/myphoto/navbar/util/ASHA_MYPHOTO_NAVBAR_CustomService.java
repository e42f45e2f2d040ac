/*
 * Puts a full-screen overlay window over other apps, with a strip at its bottom the height of the
 * system navigation bar that shows a saved colour and, optionally, a saved bitmap. onCreate
 * inflates the layout, reads the colour and an image flag from the "Navbar" preferences through
 * Sp, sizes the window and adds it to the WindowManager. The static ivnav and bitmap let other
 * code restyle a running overlay through setNavBgColor and setNavBitmap without binding. Those
 * calls change the view only while ivnav is non-null, that is after onCreate and before onDestroy.
 * onStartCommand returns START_STICKY, so the system may recreate the service after killing it.
 */
package asha.myphoto.navbar.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import asha.myphoto.navbar.R;

public class ASHA_MYPHOTO_NAVBAR_CustomService extends Service {

    Context context;
    int image, battery, music, showColor;
    public static Bitmap bitmap;
    public static ImageView ivnav;
    WindowManager windowManager;
    View layview;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        layview = inflater.inflate(R.layout.asha_myphoto_navbar_service_layout, null);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int LAYOUT_FLAG;
        // From Android O on, an app's overlay windows must use TYPE_APPLICATION_OVERLAY;
        // TYPE_PHONE is kept for older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        else
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;

        final int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        final int deviceHeight = getResources().getDisplayMetrics().heightPixels;


        int statusbarsize = getStatusSize(context);
        int navigationbarsize = getNavigationSize(context);


        ivnav = layview.findViewById(R.id.ivnav);

        // Fixes the strip to the bottom of its parent at the navigation-bar height, so the image
        // fills only that band of the layout.
        RelativeLayout.LayoutParams lppn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, navigationbarsize);
        lppn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivnav.setLayoutParams(lppn);


        ivnav.setVisibility(View.VISIBLE);
        ivnav.setBackgroundColor(ASHA_MYPHOTO_NAVBAR_Sp.getColor(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.ncolor));

        // Any exception while reading or copying the saved bitmap is caught and only logged,
        // leaving the strip with just its background colour.
        try {
            image = ASHA_MYPHOTO_NAVBAR_Sp.getInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.image);

            // A value of 0, which is also what Sp.getInt returns for a key never saved, selects
            // the saved bitmap; any other value clears the image.
            if (image == 0) {
                bitmap = null;
                bitmap = Bitmap.createBitmap(ASHA_MYPHOTO_NAVBAR_Helper.getSpBitmap(context));
                ivnav.setImageBitmap(bitmap);
            } else {
                bitmap = null;
                ivnav.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            ASHA_MYPHOTO_NAVBAR_Helper.showLog("EEE", e.toString());
        }

        ivnav.setBackgroundColor(ASHA_MYPHOTO_NAVBAR_Sp.getColor(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.ncolor));


        // Not focusable and not touchable, so touches and key input go to the apps underneath;
        // TRANSLUCENT lets transparent pixels show what is behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                ,
                PixelFormat.TRANSLUCENT);


        // The size is fixed once here. For example, portrait with heightPixels 1920 and a
        // navigation bar of 126 gives a height of 2172; landscape with width 1794, status bar 63
        // and navigation bar 126 gives a width of 1794 + 126 + 252 = 2172.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = deviceHeight + (navigationbarsize * 2);
        } else {
            params.width = deviceWidth + (statusbarsize * 2) + (navigationbarsize * 2);
            params.height = deviceHeight + (navigationbarsize * 2);
        }
        windowManager.addView(layview, params);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_STICKY;
    }

    public static void setNavBgColor(int color) {
        if (ivnav != null) {
            ivnav.setBackgroundColor(color);
            ivnav.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing null clears the image. The static bitmap is updated even when no overlay exists, but
     * the view changes only while ivnav is set.
     */
    public static void setNavBitmap(Bitmap bm) {

        bitmap = null;
        if (bm != null)
            bitmap = Bitmap.createBitmap(bm);

        if (ivnav != null) {
            ivnav.setImageBitmap(bitmap);
            ivnav.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // ivnav is cleared after the view is removed, so later static calls leave the detached
        // view alone.
        stopIt();
        ivnav = null;
    }

    /**
     * Returns -1 when the framework has no "status_bar_height" dimen; in landscape this makes the
     * width 2 pixels narrower than the bare sum of the other terms.
     */
    public static int getStatusSize(Context context) {
        int result = -1;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * If the "navigation_bar_height" dimen is absent, getIdentifier returns 0 and
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getNavigationSize(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * A removeView failure, for example when the view was never added, is only logged, and
     * stopService is still requested.
     */
    public void stopIt() {
        try {
            windowManager.removeView(layview);

        } catch (Exception e) {
            ASHA_MYPHOTO_NAVBAR_Helper.showLog("EEE", e.toString());
        }
        context.stopService(new Intent(context, ASHA_MYPHOTO_NAVBAR_CustomService.class));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;

        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                ASHA_MYPHOTO_NAVBAR_Helper.showLog("tag", "Landscape");
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                ASHA_MYPHOTO_NAVBAR_Helper.showLog("tag", "Portrait");
                break;
            default:
                ASHA_MYPHOTO_NAVBAR_Helper.showLog("tag", "other: " + orientation);
        }

        int rotation = windowManager.getDefaultDisplay().getRotation();
    }
}
