/*
 * Reads the JVM default locale language and time zone on each access.
 */
package locale.info

import java.util.Locale
import java.util.TimeZone

internal class DefaultLocaleInfo : LocaleInfo {
    override val language: String
        get() = Locale.getDefault().language

    override val timeZoneId: String
        get() = TimeZone.getDefault().id
}
