/*
 * Gives a media item's bottom sheet its view models. The PlayerViewModel is looked up with the
 * host activity as owner, and a MediaViewModel is kept in the sheet's own store.
 */
package dev.valvimex.echo.ui.media.more

import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.ui.main.ScreenViewModelLookup
import dev.valvimex.echo.ui.media.MediaViewModel
import dev.valvimex.echo.ui.media.ParameterizedViewModelLookup
import dev.valvimex.echo.ui.media.mediaParameters
import dev.valvimex.echo.ui.player.PlayerViewModel

class MediaMoreBottomSheet : BottomSheetDialogFragment() {
    val playerViewModel by lazy {
        ScreenViewModelLookup(this, MediaMoreBottomSheetViewModelProducer(this), 13)() as PlayerViewModel
    }
    val viewModel by lazy {
        // mediaParameters reads "extensionId" and "item" from this sheet's own arguments, which
        // must both be set before first use.
        ParameterizedViewModelLookup(this, MediaMoreBottomSheetOwnerProducer(this), mediaParameters(), 4)() as MediaViewModel
    }
}

/** Owner producer: gives the activity of the screen it holds. */
class MediaMoreBottomSheetViewModelProducer(val owner: Fragment) : () -> Any {
    /**
     * requireActivity throws IllegalStateException if the sheet is not attached when the lookup
     * runs.
     */
    override fun invoke(): Any = owner.requireActivity()
}

/** Owner producer: gives the screen it holds. */
class MediaMoreBottomSheetOwnerProducer(val owner: Fragment) : () -> Any {
    override fun invoke(): Any = owner
}
