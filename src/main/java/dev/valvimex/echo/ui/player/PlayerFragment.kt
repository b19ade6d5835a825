/*
 * Shows the player's queue as a list. Each queue value that PlayerViewModel publishes replaces the
 * adapter's items, and clicks go to the function built from OkioFileKacheLambda1 with this
 * fragment. Both view models are looked up with the host activity as owner.
 */
package dev.valvimex.echo.ui.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.mayakapps.kache.OkioFileKacheLambda1
import com.rhythm.app.R
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.main.ScreenViewModelLookup
import kotlinx.coroutines.launch

class PlayerFragment : Fragment() {
    val viewModel by lazy {
        ScreenViewModelLookup(this, PlayerFragmentActivityViewModelProducer(this), 14)() as PlayerViewModel
    }
    val uiViewModel by lazy {
        ScreenViewModelLookup(this, PlayerFragmentActivityViewModelProducer(this), 15)() as UiViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_player, container, false)

    /** The queue's tracks; a click on one that is not playing plays it. */
    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The layout's root must itself be a RecyclerView for the cast below to succeed.
        val adapter = PlayerTrackAdapter(OkioFileKacheLambda1(this, 10) as (Int, Boolean) -> Unit)
        (view as RecyclerView).adapter = adapter
        // Collection stops when the view is destroyed. StateFlow gives the current queue at once,
        // so the list fills on creation.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.playerState.queue.collect { adapter.items = it } }
    }
}

/** Owner producer: gives the activity of the screen it holds. */
class PlayerFragmentActivityViewModelProducer(val owner: Fragment) : () -> Any {
    override fun invoke(): Any = owner.requireActivity()
}
