/*
 * Builds a vertical layout in code, a text above a banner container, and hands that container to
 * BannerAdActivity through getAdsContainerId. The ad stack comes from getAdConfiguration.
 * createAdView passes that configuration into a WaterfallAdView, together with the runtime's
 * HandlerDispatcher and the default in-house configuration.
 */
package zenvetec.bmi.calculator;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrolio.foundation.advertising.admob.configuration.AdMobAdConfiguration;
import com.zenrolio.foundation.advertising.configuration.BannerAdUnitInfo;
import com.zenrolio.foundation.advertising.inhouse.DefaultInHouseConfiguration;
import com.zenrolio.foundation.advertising.settings.IAdConfiguration;

import ads.banner.BannerAdActivity;
import advertising.WaterfallAdView;
import app.platform.HandlerDispatcher;
import runtime.RuntimeEnvironment;

/**
 * An app's part of a banner screen, as an example: a text above the banner slot, whose banner
 * comes from in-house ads, then AdMob's adaptive banner; ads are asked for after consent.
 */
public class ExampleBannerActivity extends BannerAdActivity {
	static final String BANNER_AD_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";

	/**
	 * Generated once per instance, so the id set on the container matches the one returned to the
	 * base class.
	 */
	private final int containerId = View.generateViewId();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		final TextView text = new TextView(this);
		text.setText("Banner example");
		// Height 0 with weight 1 gives the text all the height the banner leaves, so the banner
		// sits at the bottom at its own height.
		root.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		final FrameLayout container = new FrameLayout(this);
		container.setId(containerId);
		root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		// Called after setContentView, so the container with containerId is already in the layout.
		requestConsentAndShowAdsIfAllowed(null);
	}

	@Override
	protected int getAdsContainerId() {
		return containerId;
	}

	@Override
	protected IAdConfiguration getAdConfiguration() {
		// A new configuration is built on every call, including the call made from createAdView,
		// and in-house ads are enabled in it.
		return new AdMobAdConfiguration(new BannerAdUnitInfo() {
			@Override
			public String getAdMobMediatedBannerAdUnitId() {
				return BANNER_AD_UNIT_ID;
			}

			@Override
			public boolean inHouseAdsEnabled() {
				return true;
			}
		});
	}

	@Override
	protected WaterfallAdView createAdView(final FrameLayout container) {
		return new WaterfallAdView(this, container, getAdConfiguration(),
			RuntimeEnvironment.getInstance().get(HandlerDispatcher.class), new DefaultInHouseConfiguration());
	}
}
