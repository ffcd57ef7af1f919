package zenvetec.bmi.calculator;

/**
 * Base of the calculator screen: the pro version is the upgraded one, and it shows no ads.
 */
public abstract class BmiBaseActivity extends BaseActivity {

	protected boolean isProVersion() {
		return isUpgraded();
	}

	/**
	 * Turns the app's ads off, or back on.
	 */
	protected void updateAds(final boolean disabled) {
		// Saved in the settings, so the choice holds across restarts.
		CalculatorSettings.setAdsDisabled(disabled);
	}
}
