/*
 * Shows a full-screen menu. Every choice, including a tap on the background container, finishes
 * the activity, so it closes after one action. Share and rate go through Helper, privacy opens the
 * privacy policy activity, and the exit transition animation is turned off in onPause.
 */
package asha.myphoto.navbar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Helper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ASHA_MYPHOTO_NAVBAR_MoreActivity extends AppCompatActivity {
    Context context;
    LinearLayout lmore;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asha_myphoto_navbar_activity_more);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Stretches the window to fill the screen, so the lmore container covers the whole area
        // that responds to a tap.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        context = this;
        lmore = findViewById(R.id.linearmore);
        // A tap on the container dismisses the menu without any action.
        lmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    public void more(View view){
        finish();
    }
    public void share(View view){
        ASHA_MYPHOTO_NAVBAR_Helper.share(context);
        finish();
    }
    public void rate(View view){
        ASHA_MYPHOTO_NAVBAR_Helper.rate(context);
        finish();
    }
    public void privacy(View view){
        // The privacy screen starts before finish, so it takes this menu's place on the back
        // stack.
        startActivity(new Intent(context, ASHA_MYPHOTO_NAVBAR_PrivacyPolicy.class));
        finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0, 0 turns off the transition animation while this activity leaves the screen.
        overridePendingTransition(0, 0);
    }

}
