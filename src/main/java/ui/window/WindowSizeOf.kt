package ui.window

import android.content.Context
import android.util.Size
import screen.AspectRatio

/**
 * The window's size in dp and its aspect ratio (longer side over shorter side).
 */
class WindowSize(val size: Size, val aspectRatio: AspectRatio)

/**
 * Float division, so a zero side gives infinity rather than throwing. For example, 411 by 891 dp
 * gives 891 / 411 ≈ 2.17.
 */
fun windowSizeOf(context: Context): WindowSize {
    val configuration = context.resources.configuration
    val width = configuration.screenWidthDp
    val height = configuration.screenHeightDp
    return WindowSize(Size(width, height), AspectRatio(maxOf(width, height).toFloat() / minOf(width, height)))
}
