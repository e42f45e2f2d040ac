/*
 * Shows a full-screen notice with one exit button scaled from a 1080x1920 reference layout. Both
 * the exit button and the back key close this activity and those below it in the task with
 * finishAffinity.
 */
package asha.myphoto.navbar;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ASHA_MYPHOTO_NAVBAR_NotFound extends AppCompatActivity {

    ImageView ivexit;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asha_myphoto_navbar_activity_not_found);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ivexit = findViewById(R.id.ivexit);

        // The button is 316 x 116 of the reference size. On a 720x1280 screen that gives 210 x 77
        // px.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 316 /1080, getResources().getDisplayMetrics().heightPixels * 116 / 1920);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The top margin places the button 1550/1920 of the way down the screen, for example 1033
        // px on a 1280 px tall screen.
        param.setMargins(0,getResources().getDisplayMetrics().heightPixels * 1550 /1920,0,0);
        ivexit.setLayoutParams(param);

    }
    public void exit(View v)
    {
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity, and finishAffinity then also finishes the
        // activities below it that share its affinity.
        finishAffinity();
    }
}
