/*
 * Shows a full-screen page of fixed disclaimer text. onCreate sets the window flag, inflates the
 * layout, installs the titled toolbar as the action bar and fills the text view from a string
 * resource.
 */
package com.lanberio.voteforcongress.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanberio.voteforcongress.R;

/**
 * Shows the app's disclaimer text under a toolbar whose back arrow closes the screen.
 */
public class DisclaimerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_disclaimer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Disclaimer");
        setSupportActionBar(toolbar);
        // The back-arrow listener is only attached when the toolbar actually became the action
        // bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The back arrow finishes this activity and returns to whichever screen started it.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        TextView txtDisclaimer = (TextView) findViewById(R.id.txtDisclaimer);
        txtDisclaimer.setText(R.string.disclaimer_text);
    }
}
