/*
 * Base activity that wraps its context through the localization helper before attaching, registers
 * a purchase listener on creation, and lets subclasses check for and buy the upgrade product.
 * Restores are handled exactly like purchases, and only the upgrade product triggers onUpgraded;
 * errors, revocations and product lists are ignored here. Subclasses override the empty onUpgraded
 * to react.
 */
package zenvetec.bmi.calculator;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.zenrolio.foundation.applicationmanagement.market.Product;

import java.util.List;

import billing.PurchaseError;
import billing.PurchaseStatusUpdater;
import billing.StoreProduct;
import localization.Localization;
import store.purchase.PurchaseManager;
import zenvetec.bmi.calculator.utils.AppInitializer;

/**
 * Base of the app's screens: shows them in the locale the debug menu overrides, knows whether the
 * upgrade is bought, buys it, and calls onUpgraded once a purchase or restore of it completes.
 */
public abstract class BaseActivity extends ComponentActivity {

	@Override
	protected void attachBaseContext(final Context base) {
		// Wrapping has to happen here, before the base context is attached, so resources the
		// activity loads come from the wrapped context.
		super.attachBaseContext(Localization.INSTANCE.wrapContext(base));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PurchaseManager.requireInstance().addStatusUpdater(this, new PurchaseStatusUpdater() {
			@Override
			public void onError(final PurchaseError error) {
			}

			@Override
			public void onProductRestored(final StoreProduct product) {
				onProductPurchased(product);
			}

			@Override
			public void onProductRevoked(final Product product) {
			}

			@Override
			public void onProductPurchased(final StoreProduct product) {
				// Equality with the upgrade product decides; any other product purchased or
				// restored is ignored.
				if (AppInitializer.UPGRADE.equals(product)) {
					onUpgraded();
				}
			}

			@Override
			public void onProductsAvailable(final List<?> products) {
			}
		});
	}

	public boolean isUpgraded() {
		return PurchaseManager.requireInstance().isPurchased(AppInitializer.UPGRADE);
	}

	protected void purchaseUpgrade() {
		PurchaseManager.requireInstance().purchase(this, AppInitializer.UPGRADE);
	}

	protected void onUpgraded() {
	}
}
