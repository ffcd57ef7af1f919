/*
 * Hosts the app information screen: it builds an InfoScreenView with cross-promotion, a how-to
 * layout, card style and library credits, adds it to main_layout, and wires its upgrade button to
 * purchaseUpgrade and the more-info button to InfoBmiActivity. An interstitial ad is created and
 * loaded only when the user is not upgraded and ads are enabled, and it is shown on back press
 * before the activity finishes. The view's upgrade state is refreshed on every resume and whenever
 * onUpgraded fires.
 */
package zenvetec.bmi.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenrolio.foundation.advertising.admob.interstitial.AdMobInterstitialAdUnit;
import com.zenrolio.foundation.advertising.provider.content.InterstitialAdUnit;
import com.zenrolio.foundation.android.crosspromotion.CrossPromotion;
import com.zenrolio.foundation.android.mmappsinfo.InfoScreenView;
import com.zenrolio.foundation.platform.ApplicationDelegate;

import app.platform.HandlerDispatcher;
import runtime.RuntimeEnvironment;
import zenvetec.bmi.calculator.utils.AppInitializer;

public class InfoAppActivity extends BaseActivity {
	/**
	 * Stays null when the user was upgraded or ads were disabled at creation, and onBackPressed
	 * checks for that.
	 */
	private InterstitialAdUnit interstitialAd;
    private InfoScreenView infoView;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        CrossPromotion promo = AppInitializer.getInstance().getCrossPromotion(this);
		infoView = new InfoScreenView(this, ApplicationDelegate.getInstance().getAppInfo(),
				new InfoScreenView.Config.Builder()
						.setCrossPromotion(promo)
						.setHowToLayout(R.layout.how_to_layout)
						.setCardStyle(R.style.InfoScreenCardStyle)
						.setLibrariesText(getString(R.string.textLibs))
						.build());
        // add zenvetec info view into the layout
        ViewGroup mainLayout = findViewById(R.id.main_layout);
        mainLayout.addView(infoView);
        // init interstitial ad
        if (!isUpgraded() && !CalculatorSettings.isAdsDisabled()) {
	        // Loaded during onCreate so that onBackPressed can show it later.
	        interstitialAd = new AdMobInterstitialAdUnit(this, RuntimeEnvironment.getInstance().get(HandlerDispatcher.class), null,
				"ca-app-pub-0000000000000000/0000000000", false);
	        interstitialAd.loadAd();
        }
        
        infoView.setOnUpgradeClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				purchaseUpgrade();
			}
		});
        
        Button moreInfoButton = findViewById(R.id.moreInfoButton);
        moreInfoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoAppActivity.this, InfoBmiActivity.class);
				// Starting new Intent
				startActivity(intent);
			}
		});
    }

    @Override
	protected void onResume() {
		super.onResume();
        // Rechecked on each resume so that an upgrade made while another screen was in front is
        // shown.
        infoView.setUpgraded(isUpgraded());
	}

    @Override
	protected void onUpgraded() {
        infoView.setUpgraded(true);
	}

	@Override
	public void onBackPressed() {
		// The upgrade is checked again because it may have happened after the ad was loaded; the
		// activity finishes whether or not an ad is shown.
		if (!isUpgraded() && interstitialAd != null) {
			interstitialAd.showAd();
		}
		finish();
	}
}
