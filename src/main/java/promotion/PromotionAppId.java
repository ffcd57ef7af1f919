package promotion;

import android.content.Context;

import java.util.Locale;

/**
 * The maker's apps that cross-promotion can offer: each with its app id (the package it is
 * installed under) and the package of its store page.
 */
public enum PromotionAppId {
    CALCU("zenvetec.calcu"),
    FRACTION("zenvetec.fraction.calculator"),
    CALC_PLUS("zenvetec.calculator.plus"),
    CURRENCY_CONVERTER("zenvetec.currency.converter"),
    MIRROR("zenvetec.mirror"),
    PERIOD_CALENDAR("com.zenrolio.period"),
    FLASHLIGHT("zenvetec.flashlight"),
    TIMER("zenvetec.timer"),
    EGG_TIMER("zenvetec.egg.timer"),
    STEAK_TIMER("zenvetec.steak.timer"),
    MAGNIFIER("zenvetec.magnifier"),
    SOUND_RECORDER("zenvetec.sound.recorder"),
    PDF_SCANNER("zenvetec.pdf.scanner"),
    INTERVAL_TIMER("zenvetec.interval.timer"),
    DIARY("zenvetec.diary"),
    AUDIO_EDITOR("zenvetec.audio.editor"),
    BARCODE("zenvetec.barcode"),
    BLOCK_PUZZLE("zenvetec.block.puzzle"),
    SUDOKU("zenvetec.sudoku"),
    AFFIRMATIONS("zenvetec.affirmations");

    public final String value;
    public final String packageName;

    /**
     * Both fields hold the one string given, so the app id and the store package are always the
     * same.
     */
    PromotionAppId(String value) {
        this.value = value;
        this.packageName = value;
    }

    /**
     * The app's name as analytics reports it, e.g. "Currency Converter".
     */
    public String getDisplayName(Context context) {
        StringBuilder name = new StringBuilder();
        // Each word keeps its first letter and lowercases the rest, e.g. CALC_PLUS gives "Calc
        // Plus" and PDF_SCANNER "Pdf Scanner". Locale.ROOT keeps the result the same in every
        // device language.
        for (String word : name().split("_")) {
            // A space goes before every word but the first.
            if (name.length() > 0) {
                name.append(' ');
            }
            // No constant has a leading, trailing or doubled underscore, so no word is empty for
            // charAt(0).
            name.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return name.toString();
    }
}
