/*
 * Shows a full-screen exit confirmation with a caller-supplied note, opened and closed with fade
 * animations. Confirm closes the whole task's affinity stack, while the cancel button and the
 * device back key close only this screen. Each path logs an event under "Dialog exit", and back
 * presses are labelled by their source.
 */
package com.zenrolio.period.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrolio.foundation.analytics.AnalyticsEvent;
import com.zenrolio.foundation.android.AndroidApplication;

import zenvetec.bmi.calculator.R;

public class ExitActivity extends AppCompatActivity {

    public static void launch(Activity parent, String exitDialogNote) {
        // The fade pair is given as launch options here, and the same pair is replayed on close.
        ActivityOptions options = ActivityOptions.makeCustomAnimation(parent, R.anim.fade_in, R.anim.fade_out);
        Intent intent = new Intent(parent, ExitActivity.class);
        intent.putExtra("EXTRA_DIALOG_NOTE", exitDialogNote);
        parent.startActivity(intent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_FULLSCREEN in both value and mask hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_exit_tracker);

        TextView noteText = findViewById(R.id.exit_dialog_note);
        noteText.setText(getIntent().getStringExtra("EXTRA_DIALOG_NOTE"));

        findViewById(R.id.exit_btn_confirm).setOnClickListener(this::onConfirmClicked);
        findViewById(R.id.exit_btn_cancel).setOnClickListener(this::onCancelClicked);

        AndroidApplication.getLogger().logEvent(new AnalyticsEvent("Dialog exit", "show", null));
    }

    private void onConfirmClicked(View v) {
        AndroidApplication.getLogger().logEvent(new AnalyticsEvent("Dialog exit", "Click", "Confirm", null));
        // finishAffinity closes this activity and every activity below it in the task that shares
        // its affinity, which ends the app's visible screens.
        finishAffinity();
    }

    private void onCancelClicked(View v) {
        AndroidApplication.getLogger().logEvent(new AnalyticsEvent("Dialog exit", "Back", "UI button", null));
        finish();
        // Must follow finish() so the closing transition uses the fades instead of the default
        // animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Logged with the label "Device button" to tell it apart from the on-screen cancel
        // button's "UI button".
        AndroidApplication.getLogger().logEvent(new AnalyticsEvent("Dialog exit", "Back", "Device button", null));
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
