/*
 * Fragment holding only a UiViewModel, looked up lazily with ScreenOwnerProducer for this
 * fragment.
 */
package dev.valvimex.echo.ui.player.more

import androidx.fragment.app.Fragment
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.main.ScreenViewModelLookup
import dev.valvimex.echo.widget.ScreenOwnerProducer

class PlayerMoreFragment : Fragment() {
    val uiViewModel by lazy {
        ScreenViewModelLookup(this, ScreenOwnerProducer(this), 18)() as UiViewModel
    }
}
