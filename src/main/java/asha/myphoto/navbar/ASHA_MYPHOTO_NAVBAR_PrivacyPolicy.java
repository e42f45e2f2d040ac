/*
 * Shows the privacy screen from its layout with the privacy header text and no option button.
 * Back, from the header button or the system key, finishes it.
 */
package asha.myphoto.navbar;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the app's privacy policy text.
 */
public class ASHA_MYPHOTO_NAVBAR_PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to this screen.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asha_myphoto_navbar_activity_privacy);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((TextView) findViewById(R.id.my_header_text)).setText(R.string.privacy);
        // INVISIBLE rather than GONE keeps the button's space, so the rest of the shared header
        // does not shift.
        findViewById(R.id.ivoption).setVisibility(View.INVISIBLE);
    }

    public void back(View v) {
        // Click handler with the tapped view; going through onBackPressed makes it act exactly
        // like the system back key.
        onBackPressed();
    }
}
