/*
 * Lists the apps that can be cross-promoted, each pairing a promotion id, whose value string is
 * matched against Android package names, with the drawable and string resources for its banner.
 * Declaration order is the order values() returns, which fromAppId scans, the selector filters and
 * InHouseSettings clears. fromAppId maps a package name back to a constant, or to null when none
 * matches.
 */
package com.zenrolio.foundation.advertising.inhouse;

import promotion.PromotionAppId;

public enum InHouseApp {
    /**
     * Banner arguments go icon, title, description, matching the PromotionBanner constructor; the
     * title string is also what the selector checks for a localized translation.
     */
    CALCU(PromotionAppId.CALCU, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_calcu,
            R.string.in_house_cross_promotion_banner_calcu,
            R.string.in_house_cross_promotion_banner_calcu_desc)),
    FRACTION(PromotionAppId.FRACTION, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_fr,
            R.string.in_house_cross_promotion_banner_fr,
            R.string.in_house_cross_promotion_banner_fr_desc)),
    CALC_PLUS(PromotionAppId.CALC_PLUS, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_cp,
            R.string.in_house_cross_promotion_banner_cp,
            R.string.in_house_cross_promotion_banner_cp_desc)),
    CURRENCY_CONVERTER(PromotionAppId.CURRENCY_CONVERTER, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_cc,
            R.string.in_house_cross_promotion_banner_cc,
            R.string.in_house_cross_promotion_banner_cc_desc)),
    MIRROR(PromotionAppId.MIRROR, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_mr,
            R.string.in_house_cross_promotion_banner_mr,
            R.string.in_house_cross_promotion_banner_mr_desc)),
    PERIOD_CALENDAR(PromotionAppId.PERIOD_CALENDAR, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_pc,
            R.string.in_house_cross_promotion_banner_pc,
            R.string.in_house_cross_promotion_banner_pc_desc)),
    FLASHLIGHT(PromotionAppId.FLASHLIGHT, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_fl,
            R.string.in_house_cross_promotion_banner_fl,
            R.string.in_house_cross_promotion_banner_fl_desc)),
    TIMER(PromotionAppId.TIMER, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_tp,
            R.string.in_house_cross_promotion_banner_tp,
            R.string.in_house_cross_promotion_banner_tp_desc)),
    EGG_TIMER(PromotionAppId.EGG_TIMER, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_et,
            R.string.in_house_cross_promotion_banner_et,
            R.string.in_house_cross_promotion_banner_et_desc)),
    STEAK_TIMER(PromotionAppId.STEAK_TIMER, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_st,
            R.string.in_house_cross_promotion_banner_st,
            R.string.in_house_cross_promotion_banner_st_desc)),
    MAGNIFIER(PromotionAppId.MAGNIFIER, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_mg,
            R.string.in_house_cross_promotion_banner_mg,
            R.string.in_house_cross_promotion_banner_mg_desc)),
    SOUND_RECORDER(PromotionAppId.SOUND_RECORDER, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_sr,
            R.string.in_house_cross_promotion_banner_sr,
            R.string.in_house_cross_promotion_banner_sr_desc)),
    PDF_SCANNER(PromotionAppId.PDF_SCANNER, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_pdf,
            R.string.in_house_cross_promotion_banner_pdf,
            R.string.in_house_cross_promotion_banner_pdf_desc)),
    INTERVAL_TIMER(PromotionAppId.INTERVAL_TIMER, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_it,
            R.string.in_house_cross_promotion_banner_it,
            R.string.in_house_cross_promotion_banner_it_desc)),
    DIARY(PromotionAppId.DIARY, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_dr,
            R.string.in_house_cross_promotion_banner_dr,
            R.string.in_house_cross_promotion_banner_dr_desc)),
    AUDIO_EDITOR(PromotionAppId.AUDIO_EDITOR, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_ae,
            R.string.in_house_cross_promotion_banner_ae,
            R.string.in_house_cross_promotion_banner_ae_desc)),
    BARCODE(PromotionAppId.BARCODE, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_bc,
            R.string.in_house_cross_promotion_banner_bc,
            R.string.in_house_cross_promotion_banner_bc_desc)),
    BLOCK_PUZZLE(PromotionAppId.BLOCK_PUZZLE, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_bp,
            R.string.in_house_cross_promotion_banner_bp,
            R.string.in_house_cross_promotion_banner_bp_desc)),
    SUDOKU(PromotionAppId.SUDOKU, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_sd,
            R.string.in_house_cross_promotion_banner_sd,
            R.string.in_house_cross_promotion_banner_sd_desc)),
    /**
     * Any constant added to this list is picked up by the selector, fromAppId and
     * clearAllAppWasPromoted, since all three iterate values().
     */
    AFFIRMATIONS(PromotionAppId.AFFIRMATIONS, new PromotionBanner(
            R.drawable.ic_cross_promotion_banner_af,
            R.string.in_house_cross_promotion_banner_af,
            R.string.in_house_cross_promotion_banner_af_desc));

    /**
     * Identifier whose value serves as the package name for install checks and as the key suffix
     * for the promoted flag.
     */
    public final PromotionAppId crossPromotionApp;
    /**
     * Resource ids for this app's cross-promotion banner.
     */
    public final PromotionBanner promotionBanner;

    InHouseApp(PromotionAppId crossPromotionApp, PromotionBanner promotionBanner) {
        this.crossPromotionApp = crossPromotionApp;
        this.promotionBanner = promotionBanner;
    }

    /**
     * Linear scan over all constants, comparing each value to appId with equals; the first match
     * wins and an id with no match gives null rather than an exception.
     */
    public static InHouseApp fromAppId(String appId) {
        for (InHouseApp value : values()) {
            // Looking up the running package this way is how InHouseAdUnit tells its own
            // remove-ads case apart from a cross-promotion.
            if (value.crossPromotionApp.value.equals(appId)) {
                return value;
            }
        }
        // Callers must handle null: the ad unit compares the result to a non-null app and the
        // selector checks it explicitly.
        return null;
    }

    /**
     * Immutable holder of the three resource ids for one app's banner.
     */
    public static final class PromotionBanner {
        public final int descriptionResId; // in-house cross promotion banner app description
        public final int iconResId; // in-house cross promotion banner app icon
        public final int titleResId; // in-house cross promotion banner app name

        /**
         * Parameter order differs from field order: icon, title, then description.
         */
        PromotionBanner(int iconResId, int titleResId, int descriptionResId) {
            this.iconResId = iconResId;
            this.titleResId = titleResId;
            this.descriptionResId = descriptionResId;
        }
    }
}
