package app.feedback

import androidx.core.text.HtmlCompat

/**
 * A stage title as plain text on one line: markup dropped and runs of white space made single.
 */
internal fun String.normalizeTitle(): String =
    HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().replace(Regex("\\s+"), " ").trim()

/**
 * The title as it stands in the report's brackets: without brackets of its own, which would break
 * the sections apart.
 */
internal fun String.formatTitle(): String = replace("[", "(").replace("]", ")")
