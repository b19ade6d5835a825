package dev.valvimex.echo.ui.common

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import dev.valvimex.echo.ui.common.UiViewModel.Insets

/** How the screens' lists, floating buttons and refresh spinners keep clear of the insets; extra sizes in dp. */
object GridAdapter {
    private fun View.dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    /** Pads [view] by [insets], [horizontal] dp more at the sides, [vertical] dp more above and below, and [bottom] dp more below. */
    fun applyContentInsets(view: View, insets: Insets, horizontal: Int, vertical: Int, bottom: Int) = view.setPaddingRelative(
        insets.start + view.dp(horizontal), insets.top + view.dp(vertical),
        insets.end + view.dp(horizontal), insets.bottom + view.dp(vertical + bottom),
    )

    fun applyInsets(view: View, insets: Insets) = view.setPaddingRelative(insets.start, insets.top, insets.end, insets.bottom)

    /** Keeps the floating buttons in [view] above the content's bottom inset and off the system bars at the sides. */
    fun applyFabInsets(view: View, insets: Insets, system: Insets) =
        view.setPaddingRelative(system.start, 0, system.end, insets.bottom)

    /** Puts [layout]'s refresh spinner just below the top inset, pulled down to 72 dp below it. */
    fun configure(layout: SwipeRefreshLayout, insets: Insets) =
        layout.setProgressViewOffset(true, insets.top, insets.top + layout.dp(72))
}
