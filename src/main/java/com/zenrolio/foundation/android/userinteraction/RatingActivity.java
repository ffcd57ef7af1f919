/*
 * Shows a two-step rating popup. The first yes or no answer moves the stage from Initial to
 * Positive or Negative and swaps in new prompt and button texts. The second answer then opens the
 * store page, sends a feedback email or just closes. Each of these outcomes logs a RatingAction
 * event and a RatingLogger code. Callers launch it through startForResult, which packs a Config
 * into intent extras that onCreate reads back.
 */
package com.zenrolio.foundation.android.userinteraction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrolio.foundation.analytics.IAnalyticsService;
import com.zenrolio.foundation.android.platform.AndroidPlatform;
import com.zenrolio.foundation.android.utils.ViewUtils;

public class RatingActivity extends BasePopupActivity {
    /**
     * Only the first click of either button changes the stage, and nothing returns it to Initial.
     */
    private RatingStage stage = RatingStage.Initial;
    private Intent storeIntent;
    private String feedbackEmail;
    private IAnalyticsService analytics;
    private RelativeLayout hollowSpaceLayout;
    private int finishAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // startForResult puts no finish_animation extra, so an activity launched that way reads -1
        // here.
        finishAnimation = intent.getIntExtra("finish_animation", -1);
        feedbackEmail = intent.getStringExtra("feedback_email");
        storeIntent = intent.getParcelableExtra("store_intent");
        // The theme id defaults to -1 when absent and is only applied through the
        // ContextThemeWrapper below.
        int themeResourceId = intent.getIntExtra("style_id", -1);
        boolean showTitlebar = intent.getBooleanExtra("show_titlebar", false);
        // The status bar is hidden unless the caller asks for a title bar.
        if(!showTitlebar) {
            Window window = this.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(attributes);
        }

        // Inflating through a ContextThemeWrapper applies the caller's theme to this layout's
        // views only.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(this, themeResourceId));
        View contentView = inflater.inflate(R.layout.activity_rating, null);
        this.setContentView(contentView);
        analytics = AndroidPlatform.getInstance().getAnalytics();
        hollowSpaceLayout = this.findViewById(R.id.rating_layout_hollow_space);
        popupContent = this.findViewById(R.id.rating_main_popup_content);
        ViewUtils.runAfterLayout(popupContent, new Runnable() {
            public void run() {
                RatingActivity.this.onContentLaidOut();
            }
        });
        // This needs hollowSpaceLayout and popupContent, so it must stay after both lookups above.
        updateLayoutParams();
        this.setPopupTexts(this.getString(R.string.rating_dialog_message), this.getString(R.string.rating_positive_btn_text), this.getString(R.string.rating_negative_btn_text));
        TextView feedbackButton = this.findViewById(R.id.rating_btn_rating_feedback);
        // The feedback button stays hidden, although clicks on it are still handled in onClick.
        feedbackButton.setVisibility(View.GONE);
        this.initViews(new int[]{R.id.rating_btn_rating_no, R.id.rating_btn_rating_yes}, new int[]{R.id.rating_text_rating_prompt});
        View promptView = this.findViewById(R.id.rating_text_rating_prompt);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // The prompt keeps at least a fifth of the screen height, for example 384 px on a 1920 px
        // tall display.
        promptView.setMinimumHeight((int)(displayMetrics.heightPixels * 0.2D));
    }

    @Override
    protected int getFinishAnimation() {
        return finishAnimation;
    }

    @Override
    protected void updateLayoutParams() {
        if(isLandscape()) {
            hollowSpaceLayout.setLayoutParams(this.createWeightLayoutParams(R.integer.rating_layout_top_space_weight_land));
            popupContent.setLayoutParams(this.createWeightLayoutParams(R.integer.rating_layout_weight_land));
        } else {
            hollowSpaceLayout.setLayoutParams(this.createWeightLayoutParams(R.integer.rating_layout_top_space_weight_port));
            popupContent.setLayoutParams(this.createWeightLayoutParams(R.integer.rating_layout_weight_port));
        }

    }

    /**
     * Reused at every stage to replace the prompt and both button labels together.
     */
    private void setPopupTexts(String mainMsg, String positive, String negative) {
        TextView textView = this.findViewById(R.id.rating_text_rating_prompt);
        textView.setText(mainMsg);
        textView = this.findViewById(R.id.rating_btn_rating_yes);
        textView.setText(positive);
        textView = this.findViewById(R.id.rating_btn_rating_no);
        textView.setText(negative);
    }

    /**
     * finish() only schedules closing, so the event is still logged and the email intent still
     * starts afterwards.
     */
    private void exitWithFeedback() {
        this.finish();
        analytics.logEvent(RatingAction.FEEDBACK);
        com.zenrolio.foundation.android.userinteraction.utils.IntentUtils.sendFeedbackEmail(this, feedbackEmail);
    }

    /**
     * The store is opened and RATE is logged only if some app can handle storeIntent. Otherwise
     * the dialog still closes as rated.
     */
    private void rateAndExit() {
        this.setResult(RESULT_OK);
        this.finish();
        if(com.zenrolio.foundation.android.userinteraction.utils.IntentUtils.isIntentAvailable(this, storeIntent)) {
            analytics.logEvent(RatingAction.RATE);
            com.zenrolio.foundation.android.userinteraction.utils.IntentUtils.launchIntent(this, storeIntent);
        }

    }

    @Override
    public void onClick(View v) {
        // Every click sets RESULT_OK, including declines and the first click, which only changes
        // the stage.
        this.setResult(RESULT_OK);
        int id = v.getId();
        if(id == R.id.rating_btn_rating_yes) {
            if(stage == RatingStage.Initial) {
                this.setPopupTexts(this.getString(R.string.positive_rate_message), this.getString(R.string.positive_rate_ok_btn_text), this.getString(R.string.positive_rate_no_btn_text));
                stage = RatingStage.Positive;
            } else if(stage == RatingStage.Positive) {
                this.rateAndExit();
                RatingLogger.logResult(1);
            } else {
                this.exitWithFeedback();
                RatingLogger.logResult(2);
            }
        } else if(id == R.id.rating_btn_rating_no) {
            if(stage == RatingStage.Initial) {
                this.setPopupTexts(this.getString(R.string.negative_rate_message), this.getString(R.string.negative_rate_ok_btn_text), this.getString(R.string.negative_rate_no_btn_text));
                stage = RatingStage.Negative;
            } else {
                if(stage == RatingStage.Negative) {
                    analytics.logEvent(RatingAction.NEGATIVE_DECLINED);
                    RatingLogger.logResult(4);
                } else if(stage == RatingStage.Positive) {
                    analytics.logEvent(RatingAction.POSITIVE_DECLINED);
                    RatingLogger.logResult(3);
                }

                this.finish();
            }
        } else if(id == R.id.rating_btn_rating_feedback) {
            this.exitWithFeedback();
        }

    }

    /**
     * Starts the popup for a result with the given launch settings.
     */
    public static void startForResult(Activity activity, int requestCode, Config config) {
        // Only the four Config values are passed, and no result is delivered until the popup
        // finishes.
        Intent intent = new Intent(activity, RatingActivity.class);
        intent.putExtra("store_intent", config.storeIntent);
        intent.putExtra("style_id", config.styleId);
        intent.putExtra("show_titlebar", config.showTitlebar);
        intent.putExtra("feedback_email", config.feedbackEmail);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launch settings: the store page to rate on, the popup's theme, whether the title bar stays
     * and the address feedback goes to.
     */
    public static class Config {
        private final Intent storeIntent;
        private final int styleId;
        private final boolean showTitlebar;
        private final String feedbackEmail;

        public Config(Intent storeIntent, int styleId, boolean showTitlebar, String feedbackEmail) {
            this.storeIntent = storeIntent;
            this.styleId = styleId;
            this.showTitlebar = showTitlebar;
            this.feedbackEmail = feedbackEmail;
        }
    }

    private enum RatingStage {
        Initial,
        Positive,
        Negative
    }
}
