/*
 * Shows the up-next queue screen. It inflates a RecyclerView layout through its view binding and
 * hands the root to applyInsets, and its PlayerViewModel is looked up lazily.
 */
package dev.valvimex.echo.ui.player.more.upnext

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mayakapps.kache.OkioFileKacheLambda1
import com.rhythm.app.R
import dev.valvimex.echo.databinding.FragmentPlayerQueueBinding
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.common.UiViewModel.Companion.applyInsets
import dev.valvimex.echo.ui.main.ScreenViewModelLookup
import dev.valvimex.echo.ui.player.PlayerViewModel
import dev.valvimex.echo.widget.ScreenOwnerProducer

class QueueFragment : Fragment() {
    val viewModel by lazy {
        ScreenViewModelLookup(this, ScreenOwnerProducer(this), 23)() as PlayerViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentPlayerQueueBinding(inflater.inflate(R.layout.fragment_player_queue, container, false) as RecyclerView).rootView

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only insets are applied here; no adapter is set on the list.
        applyInsets(OkioFileKacheLambda1(view, 14) as UiViewModel.(UiViewModel.Insets) -> Unit)
    }
}
