/*
 * Process-wide holder of the Application, created by initialize and read through getInstance, plus
 * the upgrade product constant that purchase code compares against. getInstance returns null until
 * initialize runs, and a second initialize replaces the instance. Each getCrossPromotion call
 * builds a new CrossPromotion from two parallel string arrays in the app's resources.
 */
package zenvetec.bmi.calculator.utils;

import android.app.Activity;
import android.app.Application;

import com.zenrolio.foundation.android.crosspromotion.CrossPromotion;
import com.zenrolio.foundation.applicationmanagement.market.Product;

import zenvetec.bmi.calculator.R;

/**
 * Names the app's upgrade product and hands out its cross-promotion.
 */
public final class AppInitializer {
    /**
     * The one-time purchase that upgrades the app and removes its ads.
     */
    public static final Product.Purchase UPGRADE = new Product.Purchase("zenvetec.bmi.calculator.upgrade");

    private static AppInitializer instance;

    private final Application application;

    private AppInitializer(Application application) {
        this.application = application;
    }

    public static void initialize(Application application) {
        instance = new AppInitializer(application);
    }

    public static AppInitializer getInstance() {
        return instance;
    }

    public CrossPromotion getCrossPromotion(Activity activity) {
        return new CrossPromotion(activity, application.getResources().getStringArray(R.array.cross_promotion_titles),
            application.getResources().getStringArray(R.array.cross_promotion_packages));
    }
}
