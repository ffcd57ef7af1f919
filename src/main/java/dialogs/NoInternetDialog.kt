package dialogs

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import haptics.FeedbackPlayer
import userinteraction.R

/**
 * Tells the user that the store cannot be reached. Its button plays the click feedback and closes
 * it; the listener hears of every way it closes.
 */
object NoInternetDialog {
    fun show(
        activity: Activity,
        theme: Int,
        isDarkTheme: Boolean,
        isVibrationEnabled: Boolean,
        isSoundEnabled: Boolean,
        onDismissListener: DialogInterface.OnDismissListener
    ) {
        // A new player per dialog, set from the caller's flags, so feedback matches the opening
        // screen.
        val player = FeedbackPlayer()
        player.configure(isVibrationEnabled, isSoundEnabled)
        // The button only plays feedback; AlertDialog dismisses itself after a button click, which
        // reaches onDismissListener.
        val dialog = AlertDialog.Builder(activity, theme)
            .setTitle(R.string.no_internet_title)
            .setMessage(R.string.no_internet_message)
            .setPositiveButton(android.R.string.ok) { _, _ -> player.play() }
            .setOnDismissListener(onDismissListener)
            .create()
        // Forces day or night for this dialog alone, whatever the system setting.
        dialog.delegate.localNightMode =
            if (isDarkTheme) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        dialog.show()
    }
}
