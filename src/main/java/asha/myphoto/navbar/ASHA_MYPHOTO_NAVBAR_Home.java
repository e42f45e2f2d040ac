/*
 * Home screen for a navigation-bar overlay: it checks whether the device has an on-screen
 * navigation bar and, if not, opens a not-found screen and closes. Otherwise it sizes the layout
 * from the screen dimensions, then asks for the overlay permission and after that the storage
 * permissions, and only then reads saved preferences. Control runs onCreate → checkSoftNav →
 * checkOverlay → (settings round trip through onActivityResult) → checkPermissions →
 * onRequestPermissionsResult → onSuccess → init → setListeners. The fields service, image and
 * color mirror stored preference values and are written back when the toggles or the color picker
 * change them. The color and image actions first show an interstitial ad if one is loaded, and
 * continue after it closes or at once if none is ready.
 */
package asha.myphoto.navbar;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import asha.myphoto.navbar.color.ASHA_MYPHOTO_NAVBAR_AmbilWarnaDialog;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Constant;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_CustomService;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Helper;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Sp;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ASHA_MYPHOTO_NAVBAR_Home extends AppCompatActivity {
    /**
     * Mirrors of stored preferences: service 0 means the overlay service is on and any other value
     * off; image 0 selects the saved bitmap and 1 the background color; color seeds the color
     * picker and stays 0 until init reads it.
     */
    int color, service, image;

    LinearLayout lservice, lselcolor, lselimage, limage;
    TextView tvmain, tvimage;
    ImageView ivback, ivsmain, ivsimage;

    Typeface tf;
    Context context;
    String regular = "Montserrat-Regular.ttf";
    /**
     * width and height hold the display size in pixels; they are filled in checkSoftNav before
     * forUI scales every view from them.
     */
    int width, height, showColor;
    /**
     * Request codes that match startActivityForResult and requestPermissions to their result
     * callbacks.
     */
    int REQUEST_OVERLAY = 101;
    int REQUEST_CODE = 102;


    private AdView mAdView;


    /**
     * Set in checkSoftNav; onResume checks it so the toggle refresh only runs when the device has
     * a soft navigation bar.
     */
    boolean soft;

    boolean backKey;
    boolean homeKey;
    boolean recentKey;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asha_myphoto_navbar_activity_home);

        initBannerAd();
        initFulScreenAd();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        context = this;
        ivback = findViewById(R.id.ivback);
        ivsmain = findViewById(R.id.ivsmain);
        lservice = findViewById(R.id.linearService);
        lselcolor = findViewById(R.id.lselcolor);
        lselimage = findViewById(R.id.lselimage);
        tvmain = findViewById(R.id.tvmain);
        limage = findViewById(R.id.linearshow);
        tvimage = findViewById(R.id.tvimage);
        ivsimage = findViewById(R.id.ivsimage);


        setTypaface();
        // Must run after the findViewById calls, because it hides ivback and resizes the views
        // found above.
        checkSoftNav();
    }

    private void setTypaface() {
        tf = Typeface.createFromAsset(getAssets(), regular);
        tvmain.setTypeface(tf);
        tvimage.setTypeface(tf);

    }

    private void checkSoftNav() {
        ivback.setVisibility(View.INVISIBLE);

        // These hardware-key checks are only logged; the branch below depends on soft alone.
        backKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);//keycode 4
        homeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);//keycode 3
        recentKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_MENU);//keycode 82

        soft = ASHA_MYPHOTO_NAVBAR_Helper.hasNavBar(getResources());

        // getting screen width height
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        ASHA_MYPHOTO_NAVBAR_Helper.showLog("Soft Navigation : " + soft);
        ASHA_MYPHOTO_NAVBAR_Helper.showLog("Back Key : " + backKey);
        ASHA_MYPHOTO_NAVBAR_Helper.showLog("Home Key : " + homeKey);
        ASHA_MYPHOTO_NAVBAR_Helper.showLog("Recent Key : " + recentKey);

        //If No Soft Navigation then Start the NotFound Activity
        if (!soft) {
            startActivity(new Intent(context, ASHA_MYPHOTO_NAVBAR_NotFound.class));
            // finish removes this screen so back does not return to a home screen that cannot
            // work.
            finish();
        } else {
            //if Soft Navigation then Continue Request permission
            forUI();
            // checkOverlay starts the permission chain; init and the toggle listeners are reached
            // only after both the overlay and storage steps succeed.
            checkOverlay();
        }
    }


    public void init() {
        //Retrieve navbar bgcolor value
        color = ASHA_MYPHOTO_NAVBAR_Sp.getColor(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.ncolor);

        //Retrieve Service value for On Off
        service = ASHA_MYPHOTO_NAVBAR_Sp.getInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.main);

        //Retrieve Show bg color or bitmap value for select value
        showColor = ASHA_MYPHOTO_NAVBAR_Sp.getInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.showcolor);

        //Initialize UI as per Value
        if (service == 0) {
            ivsmain.setImageResource(R.drawable.on);
            startService();
        } else {
            ivsmain.setImageResource(R.drawable.off);
            stopService();
        }

        image = ASHA_MYPHOTO_NAVBAR_Sp.getInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.image);
        if (image == 0) {
            //when img == 0 then which mean bitmap
            ivsimage.setImageResource(R.drawable.on);
        } else {
            //when img == 1 then which mean bgcolor
            ivsimage.setImageResource(R.drawable.off);
        }
        // Listeners are attached only here, so the toggles do not respond until the permission
        // chain has finished.
        setListeners();
    }


    public void setListeners() {

        //clickListener on main service btn
        ivsmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips service between 1 and 0; for example service 1 starts the service, becomes
                // 0, shows the on icon and saves 0.
                if (service == 1) {
                    startService();
                    service = 0;
                    ivsmain.setImageResource(R.drawable.on);

                } else {
                    stopService();
                    service = 1;
                    ivsmain.setImageResource(R.drawable.off);

                }
                // Persisting the new value lets init restore the same state on the next launch.
                changeService(service);
            }
        });

        //click listener on image service btn
        ivsimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bitmap stays null when switching to color mode, so setNavBitmap then receives
                // null; it is only loaded when switching to bitmap mode.
                Bitmap bitmap = null;
                if (image == 1) {
                    image = 0;
                    bitmap = ASHA_MYPHOTO_NAVBAR_Helper.getSpBitmap(context);
                    ivsimage.setImageResource(R.drawable.on);
                } else {
                    image = 1;
                    ivsimage.setImageResource(R.drawable.off);
                }

                ASHA_MYPHOTO_NAVBAR_CustomService.setNavBitmap(bitmap);
                // onResume reads this saved value back to refresh the toggle icon.
                ASHA_MYPHOTO_NAVBAR_Sp.saveInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.image, image);

            }
        });
    }

    private void forUI() {
        forMainService();

        forSelectbtns();
    }

    private void forSelectbtns() {
        // Sizes scale from a 1080x1920 reference with integer division; on a 720x1280 screen the
        // width is 1028*720/1080 = 685, the height 331*1280/1920 = 220 and the top margin
        // 26*720/1080 = 17. The margin is scaled from width, not height.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((width * 1028) / 1080, (height * 331) / 1920);
        param.setMargins(0, (width * 26) / 1080, 0, 0);
        lselcolor.setLayoutParams(param);

        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams((width * 1028) / 1080, (height * 331) / 1920);
        param2.setMargins(0, (width * 26) / 1080, 0, 0);
        lselimage.setLayoutParams(param2);


    }


    private void forMainService() {
        // On the 1080x1920 reference this gives exactly 1028x148 with a 36-pixel top margin and
        // 40-pixel side padding; other screens scale proportionally, truncated.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((width * 1028) / 1080, (height * 148) / 1920);
        param.setMargins(0, (width * 36) / 1080, 0, 0);
        lservice.setLayoutParams(param);
        lservice.setPadding((width * 40) / 1080, 0, (width * 40) / 1080, 0);

        // The on/off icons are 122x62 at the reference size.
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams((width * 122) / 1080, (height * 62) / 1920);
        ivsmain.setLayoutParams(param2);

        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams((width * 1028) / 1080, (height * 148) / 1920);
        param3.setMargins(0, (width * 36) / 1080, 0, 0);
        limage.setLayoutParams(param3);
        limage.setPadding((width * 40) / 1080, 0, (width * 40) / 1080, 0);

        LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams((width * 122) / 1080, (height * 62) / 1920);
        ivsimage.setLayoutParams(param4);
    }

    /**
     * Shows the interstitial if ready, then opens the color picker through doNext1.
     */
    public void color(View view) {
        showFullScreenAD1();
    }

    /**
     * Shows the interstitial if ready, then opens the image screen through doNext.
     */
    public void image(View view) {
        showFullScreenAD();
    }

    public void option(View v) {
        startActivity(new Intent(context, ASHA_MYPHOTO_NAVBAR_MoreActivity.class));
    }


    /**
     * Checking the running list first decides which message is shown, and skips a second start
     * request when the service is already up.
     */
    public void startService() {

        //Before Starting Service check whether is it currently running or not
        if (!isMyServiceRunning(ASHA_MYPHOTO_NAVBAR_CustomService.class)) {
            startService(new Intent(context, ASHA_MYPHOTO_NAVBAR_CustomService.class));
            ASHA_MYPHOTO_NAVBAR_Helper.show(context, "Service Started");
        } else {
            //If Service is already Running
            ASHA_MYPHOTO_NAVBAR_Helper.show(context, "Service Already Running");
        }
    }

    public void stopService() {
        stopService(new Intent(context, ASHA_MYPHOTO_NAVBAR_CustomService.class));
    }

    public void checkOverlay() {
        // Greater than LOLLIPOP_MR1 means API 23 and above, where drawing over other apps needs a
        // grant in system settings; older versions go straight on to storage permissions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!Settings.canDrawOverlays(context)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View dialogLayout = getLayoutInflater().inflate(R.layout.asha_myphoto_navbar_permission, null);
                // The dialog is not cancelable, so the user must choose: Allow opens the system
                // settings page, and Deny closes the activity.
                builder.setView(dialogLayout)
                        .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked Allow button
                                askDrawOverlayPermission();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                                dialog.cancel();
                                finish();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.show();
            } else {
                //continue request for Storage Permission
                checkPermissions();
            }
        } else {
            //continue request for Storage Permission
            checkPermissions();
        }
    }

    public void askDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The package URI opens the overlay settings page for this app; the outcome arrives in
            // onActivityResult under REQUEST_OVERLAY.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getApplicationContext().getPackageName()));
            startActivityForResult(intent, REQUEST_OVERLAY);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_OVERLAY) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // The settings screen returns no grant result, so the permission is checked again;
                // if it is still missing, checkOverlay shows the dialog again, repeating until the
                // user allows or denies.
                if (Settings.canDrawOverlays(this)){
                    ASHA_MYPHOTO_NAVBAR_Helper.show(context, "Permission Granted");

                    //Continue here
                    checkPermissions();
                }else {
                    checkOverlay();
                }
            }
        }
    }


    private void checkPermissions() {
        // Below API 23 these permissions are granted at install time, so the chain goes straight
        // to onSuccess.
        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(permissions, REQUEST_CODE);
        } else {
            onSuccess();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // An empty result array is treated as a denial, and any single denied permission
            // closes the activity; only when every result is granted does onSuccess run.
            if (grantResults.length > 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        return;
                    }
                }
                onSuccess();
            } else {
                finish();
            }
        }
    }




    /**
     * End of the permission chain; everything that depends on stored preferences starts here.
     */
    public void onSuccess() {
        init();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored image mode on every resume so the toggle icon matches the saved
        // value when returning from other screens.
        if (soft) {
            image = ASHA_MYPHOTO_NAVBAR_Sp.getInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.image);
            if (image == 0) {
                //when img == 0 then which mean bitmap
                ivsimage.setImageResource(R.drawable.on);
            } else {
                //when img == 1 then which mean bgcolor
                ivsimage.setImageResource(R.drawable.off);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also closes the activities below this one in the same task.
        finishAffinity();
    }

    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Services are matched by fully qualified class name; Integer.MAX_VALUE asks for the whole
        // list rather than a capped count.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * The color picker's OK handler passes 1 here after saving a new color.
     */
    public void changeShowcolor(int value) {
        ASHA_MYPHOTO_NAVBAR_Sp.saveInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.showcolor, value);
    }

    public void changeService(int value) {
        ASHA_MYPHOTO_NAVBAR_Sp.saveInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.main, value);
    }

    private void initBannerAd() {
        //Initialize Banner Ad
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void initFulScreenAd() {
        //Initialize fullscreen ad

        mInterstitialAd = new InterstitialAd(this);
        // The ad is requested up front so that isLoaded may already be true when the user taps a
        // button.
        mInterstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_ad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }


    private void doNext() {
        startActivity(new Intent(context, ASHA_MYPHOTO_NAVBAR_ImageActivity.class));
    }

    private void showFullScreenAD() {
        // A new listener is set before each show; when the ad closes it requests the next ad and
        // then continues, and when no ad is loaded the user goes on at once without waiting.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    doNext();
                }
            });
            mInterstitialAd.show();
        } else {
            doNext();
        }
    }


    private void doNext1() {
        // The picker starts from the current color field, which holds the stored value once init
        // has run.
        ASHA_MYPHOTO_NAVBAR_AmbilWarnaDialog dialog = new ASHA_MYPHOTO_NAVBAR_AmbilWarnaDialog(context, true, color, new ASHA_MYPHOTO_NAVBAR_AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(ASHA_MYPHOTO_NAVBAR_AmbilWarnaDialog dialog, int col) {
                // Saves the chosen color, records that the color should be shown, and pushes it to
                // the service right away.
                color = col;
                ASHA_MYPHOTO_NAVBAR_Sp.saveColor(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.ncolor, color);
                changeShowcolor(1); //change show color value to 1

                //if dialog will OK then call setNavBgColor
                ASHA_MYPHOTO_NAVBAR_CustomService.setNavBgColor(color);
                dialog.getDialog().dismiss();
            }

            @Override
            public void onCancel(ASHA_MYPHOTO_NAVBAR_AmbilWarnaDialog dialog) {
                dialog.getDialog().dismiss();
            }
        });
        dialog.setTitle("Pick a Color");
        dialog.show();
    }

    /**
     * Same ad flow as showFullScreenAD, but it continues to the color picker instead of the image
     * screen.
     */
    private void showFullScreenAD1() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    doNext1();
                }
            });
            mInterstitialAd.show();
        } else {
            doNext1();
        }
    }
}
