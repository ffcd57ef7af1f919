/*
 * Exposes the current language code and time zone identifier as strings.
 */
package locale.info

interface LocaleInfo {
    val language: String
    val timeZoneId: String
}
