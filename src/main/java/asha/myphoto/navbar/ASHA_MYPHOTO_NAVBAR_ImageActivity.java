/*
 * Runs an image picker screen with two pages, each holding a fragment, and two tab icons above
 * them that switch between highlighted and plain drawables whenever a page is chosen, by swiping
 * or by tapping a tab. A gallery button opens the system picker, and the chosen Uri is placed in a
 * shared static holder. A crop screen is then started for a result, and a successful crop copies
 * the cropped value into the preview slot before the editor opens. Pressing back shows a preloaded
 * interstitial ad if one is ready, and the screen finishes when the ad closes or right away if no
 * ad is ready.
 */
package asha.myphoto.navbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import asha.myphoto.navbar.frag.ASHA_MYPHOTO_NAVBAR_DefaultImage;
import asha.myphoto.navbar.frag.ASHA_MYPHOTO_NAVBAR_RecentImage;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Constant;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Sp;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_ViewPagerAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ASHA_MYPHOTO_NAVBAR_ImageActivity extends AppCompatActivity {
    ImageView ivmore, ivgallery, ivdefault, ivrecent;
    ViewPager viewPager;
    private InterstitialAd mInterstitialAd;
    /**
     * The two request codes, 103 and 104, tell picker results apart from crop results in
     * onActivityResult. Width and height are filled in during onCreate, before forUI reads them.
     */
    int width, height, REQUEST_GALLERY = 103, REQUEST_CROP = 104;
    Context context;
    TextView header;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets views inflated by this activity use the
        // fonts that library is set up with.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asha_myphoto_navbar_activity_image);
        // Loading starts as soon as the screen is created, so an ad may be ready by the time
        // onBackPressed checks isLoaded.
        initFulScreenAd();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;

        header = findViewById(R.id.my_header_text);
        viewPager = findViewById(R.id.vpimage);
        ivmore = findViewById(R.id.ivoption);
        ivgallery = findViewById(R.id.ivgallery);
        ivdefault = findViewById(R.id.ivdefault);
        ivrecent = findViewById(R.id.ivrecent);
        // The screen size must be read before forUI runs, because every size set there is scaled
        // from these two values.
        height = getResources().getDisplayMetrics().heightPixels;
        width = getResources().getDisplayMetrics().widthPixels;

        forUI();
        init();
    }


    private void forUI() {
        // Sizes are scaled from a 1080x1920 reference layout, with the multiply done before the
        // truncating division. On a 720x1280 screen the tabs become 720*458/1080 = 305 by
        // 1280*128/1920 = 85 pixels.
        LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(width * 458 / 1080, height * 128 / 1920);
        iparams.setMargins(0, height * 30 / 1920, 0, height * 25 / 1920);
        iparams.weight = 1;
        // Both tabs are given the same params object, so they get identical size, margins and
        // weight.
        ivdefault.setLayoutParams(iparams);
        ivrecent.setLayoutParams(iparams);

        // The gallery button is 196 reference pixels on each axis, which is 130x130 on a 720x1280
        // screen, pinned to the bottom-right corner.
        RelativeLayout.LayoutParams gparams = new RelativeLayout.LayoutParams(width * 196 / 1080, height * 196 / 1920);
        gparams.setMargins(0, 0, width * 65 / 1080, height * 80 / 1920);
        gparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        gparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivgallery.setLayoutParams(gparams);
    }

    private void init() {
        header.setText(R.string.selimage);
        ivmore.setVisibility(View.INVISIBLE);
        setupViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the default fragment and page 1 the recent one, matching the order in
                // setupViewPager. This keeps the tab icons in step when the user swipes.
                switch (position) {
                    case 0:
                        ivdefault.setImageResource(R.drawable.default_h);
                        ivrecent.setImageResource(R.drawable.recent);
                        break;
                    case 1:
                        ivrecent.setImageResource(R.drawable.recent_h);
                        ivdefault.setImageResource(R.drawable.default_un);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The View parameter fits the signature of a layout onClick handler and is unused. The icons
     * are also set here because ViewPager does not fire onPageSelected when the page is already
     * current.
     */
    public void def(View view) {
        viewPager.setCurrentItem(0);
        ivdefault.setImageResource(R.drawable.default_h);
        ivrecent.setImageResource(R.drawable.recent);
    }

    public void recent(View view) {
        viewPager.setCurrentItem(1);
        ivrecent.setImageResource(R.drawable.recent_h);
        ivdefault.setImageResource(R.drawable.default_un);

    }


    public void image(View v) {
        chooseImage(REQUEST_GALLERY);
    }


    public void setupViewPager(ViewPager viewPager) {
        // The order of the addFragment calls fixes the page indices that onPageSelected, def and
        // recent rely on. The titles are empty.
        ASHA_MYPHOTO_NAVBAR_ViewPagerAdapter adapter = new ASHA_MYPHOTO_NAVBAR_ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ASHA_MYPHOTO_NAVBAR_DefaultImage(), "");
        adapter.addFragment(new ASHA_MYPHOTO_NAVBAR_RecentImage(), "");
        viewPager.setAdapter(adapter);
    }


    /**
     * This parameter hides the field. Whatever code is passed comes back as requestCode in
     * onActivityResult.
     */
    public void chooseImage(int REQUEST_GALLERY) {
        startActivityForResult(Intent.createChooser(new Intent(
                        Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Picture"),
                REQUEST_GALLERY);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picked Uri is passed to the crop screen through a static field on Constant, not as
        // an Intent extra. Cancel and other failures only show a toast.
        if (requestCode == REQUEST_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                Uri selectedImage = data.getData();
                ASHA_MYPHOTO_NAVBAR_Constant.selected = selectedImage;
                Intent intent = new Intent(context, ASHA_MYPHOTO_NAVBAR_Crop.class);
                startActivityForResult(intent, REQUEST_CROP);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(context, "Cancelled image load", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Sorry! Failed to load image", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CROP) {
            ASHA_MYPHOTO_NAVBAR_Constant.from = 0;
            ASHA_MYPHOTO_NAVBAR_Constant.preview = ASHA_MYPHOTO_NAVBAR_Constant.cropped;
            startActivity(new Intent(context, ASHA_MYPHOTO_NAVBAR_ImageEdit.class));
        }
    }

    /**
     * Saves the value through the Sp helper, in the preference store named by Constant.prefname
     * under the showcolor key.
     */
    public void changeShowcolor(int showcolor) {
        ASHA_MYPHOTO_NAVBAR_Sp.saveInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.showcolor, showcolor);
    }


    public void back(View v) {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // super is not called, so the screen closes only when showFullScreenAD calls finish.
        showFullScreenAD();
    }

    private void initFulScreenAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_ad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showFullScreenAD() {
        // The listener is attached only when an ad is actually shown. Its onAdClosed starts a
        // fresh ad load and then finishes the activity.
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
                    finish();
                }
            });
            mInterstitialAd.show();
        } else {
            finish();
        }
    }
}
