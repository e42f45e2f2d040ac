/*
 * Lets the user place text labels over a preview bitmap inside a card, then renders that card to a
 * bitmap and saves it. The add-text action and the done action each show a loaded interstitial ad
 * first. When the ad closes, or at once if no ad is loaded, control continues to showit (the text
 * dialog) or doNext1 (save and finish). The dialog's listeners share the color, externalFont and
 * et fields, so the last chosen color and font are used when OK builds the text bitmap. Sizes are
 * scaled from a 1080x1920 reference layout to the screen's pixel size.
 */
package asha.myphoto.navbar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asha.myphoto.navbar.color.ASHA_MYPHOTO_NAVBAR_AmbilWarnaDialog;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Constant;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_CustomService;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Helper;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_ListViewAdapter;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_RelativePopupWindow;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Sp;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_TouchImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ASHA_MYPHOTO_NAVBAR_ImageEdit extends AppCompatActivity {

    ImageView cancel,ok,close,arrow,ivmore,ivadd,ivpre;
    EditText et;
    TextView header,tvtitle;
    String text;
    Context context;
    /**
     * color starts as red and, being a field, keeps the last picked value across dialog openings.
     * width and height are the screen's pixel size, set in onCreate. navheight comes from
     * CustomService.getNavigationSize.
     */
    int color = Color.RED,width,height,navheight;
    CardView cv;
    Typeface externalFont;
    Typeface tf;
    String regular="Montserrat-Regular.ttf";
    LinearLayout linearbtn,ltext,lcolor,lmain;
    RelativeLayout reltitle;
    /**
     * Copied from the static Constant.from in init. When it is 0, doNext1 also passes the bitmap
     * to Helper.insertData.
     */
    int from = 0;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply custom fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asha_myphoto_navbar_activity_image_edit);
        // Both ads start loading here, so the interstitial has time to load before the user taps a
        // button that wants to show it.
        initFulScreenAd();
        initBannerAd();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context=this;
        header = findViewById(R.id.my_header_text);
        ivmore = findViewById(R.id.ivoption);
        cv = findViewById(R.id.cvp);
        ivpre = findViewById(R.id.ivpre);
        ivadd = findViewById(R.id.ivadd);

        // These must be set before forUI and forDialogUI, which scale every size by them.
        height = getResources().getDisplayMetrics().heightPixels;
        width = getResources().getDisplayMetrics().widthPixels;

        forUI();
        init();
    }
    private void forUI(){

        // The card's height is set to the value from getNavigationSize, so the bitmap later
        // rendered from the card has that height.
        navheight = ASHA_MYPHOTO_NAVBAR_CustomService.getNavigationSize(context);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,navheight);
        // Multiplying before dividing keeps integer precision. On a 2400 px tall screen, 2400 *
        // 100 / 1920 = 125 px for the top and bottom margins.
        param.setMargins(0,height * 100 / 1920,0,height * 100 / 1920);
        cv.setLayoutParams(param);

        // On a 720 px wide screen, 720 * 316 / 1080 = 210 px wide.
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(width * 316 / 1080,height * 116 / 1920);

        param2.setMargins(0,height * 200 / 1920,0,0);
        ivadd.setLayoutParams(param2);

    }
    private void init(){
        header.setText(R.string.iedit);
        ivmore.setImageResource(R.drawable.btn_done);
        from = ASHA_MYPHOTO_NAVBAR_Constant.from;
        // The preview bitmap is read from a static Constant field, so it has to be set before this
        // activity is created.
        ivpre.setImageBitmap(ASHA_MYPHOTO_NAVBAR_Constant.preview);
    }
    /**
     * Takes a View so it can serve as a click handler. It shows the interstitial, then opens the
     * text dialog.
     */
    public void addtext(View view){
        showFullScreenAD();
    }
    public void option(View v)
    {
        showFullScreenAD1();
    }
    /**
     * Each call inflates a new dialog and reassigns the view fields, so the listeners below always
     * act on the views of the dialog currently shown.
     */
    public void showit() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.asha_myphoto_navbar_text_dialog_new, null);
        final Dialog dialog = new  Dialog(context,R.style.Theme_Transparent);
        dialog.setContentView(dialogLayout);

        ok = dialogLayout.findViewById(R.id.ivok);
        cancel = dialogLayout.findViewById(R.id.ivcancel);
        close = dialogLayout.findViewById(R.id.ivclose);
        arrow = dialogLayout.findViewById(R.id.ivdrop);
        et = dialogLayout.findViewById(R.id.edittext1);
        lmain = dialogLayout.findViewById(R.id.lineardialogt);
        ltext = dialogLayout.findViewById(R.id.lineartext);
        lcolor = dialogLayout.findViewById(R.id.linearcolor);
        linearbtn = dialogLayout.findViewById(R.id.linearbtn);
        reltitle = dialogLayout.findViewById(R.id.reltitle);
        tvtitle = dialogLayout.findViewById(R.id.tvtitle);

        // Must run after every findViewById above, because it sets layout params on those fields.
        forDialogUI();


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on the current color. onOk stores the new value in the field,
                // so later dialogs and the OK bitmap use it, and it also recolors the text and the
                // hint.
                ASHA_MYPHOTO_NAVBAR_AmbilWarnaDialog colordialog = new ASHA_MYPHOTO_NAVBAR_AmbilWarnaDialog(context, false, color,	new ASHA_MYPHOTO_NAVBAR_AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(ASHA_MYPHOTO_NAVBAR_AmbilWarnaDialog dialog, int col) {
                        color = col;
                        et.setHintTextColor(color);
                        et.setTextColor(color);
                        dialog.getDialog().dismiss();

                    }
                    @Override
                    public void onCancel(ASHA_MYPHOTO_NAVBAR_AmbilWarnaDialog dialog) {
                        dialog.getDialog().dismiss();
                    }
                });
                colordialog.setTitle("Pick a Color");
                colordialog.show();
            }
        });


        arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Builds a font list popup that appears anchored to the text row ltext.
                LayoutInflater inflater = (LayoutInflater) ASHA_MYPHOTO_NAVBAR_ImageEdit.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.asha_myphoto_navbar_listview_dropdown, null, false);

                final ASHA_MYPHOTO_NAVBAR_RelativePopupWindow window=new ASHA_MYPHOTO_NAVBAR_RelativePopupWindow();
                window.setContentView(popupView);
                // On a 1080x1920 screen the popup is 800 x 973 px.
                window.setWidth(width * 800 / 1080);
                window.setHeight(height * 973 / 1920);
                window.setFocusable(true);
                window.setOutsideTouchable(true);

                window.setBackgroundDrawable(getResources().getDrawable(R.drawable.drop_canavs));

                ListView lv = popupView.findViewById(R.id.spinlist);
                lv.setAdapter(new ASHA_MYPHOTO_NAVBAR_ListViewAdapter(context,
                        ASHA_MYPHOTO_NAVBAR_Constant.font));

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> adapterView, View view, int position, long l) {

                        // The chosen name goes into the shared static Constant.fontname, and its
                        // typeface is loaded from assets as fonts/<name>.ttf. externalFont stays
                        // null until a font is picked, and OK passes whatever value it holds to
                        // getTextBitmap.
                        ASHA_MYPHOTO_NAVBAR_Constant.fontname =
                                ASHA_MYPHOTO_NAVBAR_Constant.font[position];

                        externalFont = Typeface.createFromAsset(context.getAssets(),
                                "fonts/" +ASHA_MYPHOTO_NAVBAR_Constant.fontname+".ttf");
                        et.setTypeface(externalFont);

                        window.dismiss();
                    }
                });
                // vertical position 2, horizontal position 0
                window.showOnAnchor(ltext, 2, 0);
                // The arrow shows the up icon while the popup is open, and the dismiss listener
                // sets it back to the down icon.
                arrow.setImageResource(R.drawable.aup);
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        arrow.setImageResource(R.drawable.adown);
                    }
                });
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With empty text, a message is shown and no view is added. The dialog is
                // dismissed in both branches.
                if (et.getText().length() != 0) {
                    text = et.getText().toString();
                    Bitmap text_bitmap = ASHA_MYPHOTO_NAVBAR_Helper.getTextBitmap(text, externalFont, color);
                    // These locals shadow the screen-size fields. They hold the text bitmap's
                    // size, so the new view is exactly as large as the bitmap.
                    int height = text_bitmap.getHeight();
                    int width = text_bitmap.getWidth();
                    ASHA_MYPHOTO_NAVBAR_TouchImageView tv = new ASHA_MYPHOTO_NAVBAR_TouchImageView(context);

                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    // The offsets are fixed pixels and are not scaled. For a card 1080 x 130 px,
                    // leftMargin = 540 - 250 = 290 and topMargin = 65 - 30 = 35.
                    params.leftMargin = cv.getWidth() / 2 - 250;
                    params.topMargin = cv.getHeight() / 2 - 30;
                    tv.setImageBitmap(text_bitmap);
                    tv.setOnClickListener(new View.OnClickListener() {
                        int time;

                        @Override
                        public void onClick(View v) {
                            // Double tap to remove. The first tap sets time to 1 and resets it
                            // after 1000 ms; a second tap inside that window removes the tapped
                            // view. Each text view's listener keeps its own time.
                            if (time == 0) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        time = 0;
                                    }
                                }, 1000);
                                time = 1;
                            } else {
                                cv.removeView(v);
                            }
                        }
                    });
                    // CardView extends FrameLayout, which is why FrameLayout.LayoutParams with
                    // margins position the view inside the card.
                    cv.addView(tv, params);
                } else {
                    ASHA_MYPHOTO_NAVBAR_Helper.show(context, "Please Enter Text");
                }
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sizes every dialog view from the 1080x1920 reference. On a screen of exactly that size,
     * lmain is 969 x 903 px.
     */
    private void forDialogUI(){

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width * 969 / 1080, height * 903 /1920);
        param.gravity = Gravity.CENTER;
        lmain.setLayoutParams(param);

        LinearLayout.LayoutParams paramt = new LinearLayout.LayoutParams(width * 969 / 1080, height * 161 /1920);
        reltitle.setLayoutParams(paramt);
        reltitle.setPadding(0,height * 40 / 1920,width * 40 / 1080,0);

        RelativeLayout.LayoutParams paramtv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramtv.setMargins(0, height * 30/1920,0,0);
        paramtv.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvtitle.setLayoutParams(paramtv);

        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(width * 90 / 1080, height * 90 /1920);

        param1.setMargins(0,height * 20 / 1920,width * 25 / 1080,0);
        param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        close.setLayoutParams(param1);
        close.setPadding(0,0,0,0);

        LinearLayout.LayoutParams paramet = new LinearLayout.LayoutParams(width * 808 / 1080, height * 148 /1920);
        paramet.setMargins(0,height * 60/1920,0,0);
        ltext.setLayoutParams(paramet);
        et.setPadding(width * 30 / 1080 ,0,width * 30 / 1080,0);
        // The default typeface is loaded from the assets root, not from fonts/. It changes only
        // the EditText's look and does not set externalFont, so the bitmap built on OK ignores it.
        tf =Typeface.createFromAsset(getAssets(), regular);
        et.setTypeface(tf);

        LinearLayout.LayoutParams paramar = new LinearLayout.LayoutParams(width * 60 / 1080, height * 60 /1920);
        paramar.setMargins(0,0,width * 20/1080,0);
        arrow.setLayoutParams(paramar);

        LinearLayout.LayoutParams paramc = new LinearLayout.LayoutParams(width * 808 /1080,height * 148 / 1920);
        paramc.setMargins(0,height * 70 / 1920,0,0);
        lcolor.setLayoutParams(paramc);

        LinearLayout.LayoutParams parambl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        parambl.setMargins(width * 50 / 1080,height * 80 / 1920,width * 50 / 1080,0);
        parambl.gravity = Gravity.CENTER_VERTICAL;
        linearbtn.setLayoutParams(parambl);

        // ok and cancel share one params object. Each has weight 1, so leftover space in linearbtn
        // is split equally between them.
        LinearLayout.LayoutParams parambtn = new LinearLayout.LayoutParams(width * 316 / 1080,height * 116 / 1920);
        parambtn.weight = 1;
        ok.setLayoutParams(parambtn);
        cancel.setLayoutParams(parambtn);
    }

    /**
     * Stores val under Constant.showcolor in the preferences named Constant.prefname. doNext1
     * passes 0.
     */
    public void changeShowcolor(int val){
        ASHA_MYPHOTO_NAVBAR_Sp.saveInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.showcolor,val);
    }
    public void back(View v)
    {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        // Only delegates to the default behaviour, which finishes the activity. back() routes its
        // button here.
        super.onBackPressed();
    }
    /**
     * Creates the interstitial and starts its first load. Later loads happen in the onAdClosed
     * callbacks of the show methods.
     */
    private void initFulScreenAd() {
        // Prepare the Interstitial Ad
        mInterstitialAd = new InterstitialAd(ASHA_MYPHOTO_NAVBAR_ImageEdit.this);
        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_ad_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
    private void doNext() {
        showit();

    }
    /**
     * When an ad is loaded, the listener is set just before show, so closing the ad both reloads
     * it and opens the dialog. Otherwise the dialog opens at once, with no waiting.
     */
    private void showFullScreenAD() {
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
                    // Reloads before continuing, so an ad can be ready for the next tap.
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
        // Renders the card, with its preview and any text views, into one bitmap. That bitmap is
        // saved through updateSpBitmap, handed to CustomService, and then showcolor is reset to 0.
        Bitmap bitmap =  ASHA_MYPHOTO_NAVBAR_Helper.getBitmap(cv);

        ASHA_MYPHOTO_NAVBAR_Helper.updateSpBitmap(context,bitmap);
        ASHA_MYPHOTO_NAVBAR_CustomService.setNavBitmap(bitmap);
        changeShowcolor(0);
        if (from == 0)
            ASHA_MYPHOTO_NAVBAR_Helper.insertData(context,bitmap);

        // Resets the Constant.image preference from 1 to 0. Any other stored value is left
        // unchanged.
        if (ASHA_MYPHOTO_NAVBAR_Sp.getInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.image) == 1)
            ASHA_MYPHOTO_NAVBAR_Sp.saveInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.image,0);
        finish();

    }
    /**
     * Same flow as showFullScreenAD, but it continues to doNext1. Because the listener is set
     * again on every call, it replaces the one set by the other method.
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
    /**
     * The banner is loaded once, when the activity is created.
     */
    private void initBannerAd() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
