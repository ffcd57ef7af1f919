/*
 * Keeps a history of the last 100 analytics events, shared by every instance. When the debug menu
 * allows it, each event is also shown as a short toast.
 */
package logging

import app.events.AnalyticsEvent
import events.EventLogger as Logger
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.zenrolio.foundation.android.debug.DebugMenu
import java.util.LinkedList

class DebugLogger(
    private val context: Context,
) : Logger {
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        // The history lives in the companion, so all DebugLogger instances add to one list.
        // getEvents returns that live list itself.
        private val events: MutableList<AnalyticsEvent> = LinkedList()

        fun getEvents(): List<AnalyticsEvent> {
            return events
        }
    }

    override fun logEvent(event: AnalyticsEvent) {
        // Events may be logged from any thread, so the shared history is changed under its lock.
        synchronized(events) {
            events.add(event)
            // Adding the 101st event drops the oldest one, so the size stays at 100.
            if (events.size > 100) {
                events.removeFirst()
            }
        }

        if (!DebugMenu.isEventsToastEnabled) {
            return
        }

        // Toasts are posted to the main looper because logEvent may be called on another thread.
        handler.post {
            Toast.makeText(
                context,
                event.toString(),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
}
