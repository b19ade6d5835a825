/*
 * Inflates the lyrics layout and hands its root to applyInsets. Its lyrics, player and UI view
 * models are all looked up with the host activity as owner, each on first use.
 */
package dev.valvimex.echo.ui.player.more.lyrics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mayakapps.kache.OkioFileKacheLambda1
import com.rhythm.app.R
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.common.UiViewModel.Companion.applyInsets
import dev.valvimex.echo.ui.main.ScreenViewModelLookup
import dev.valvimex.echo.ui.player.PlayerViewModel

class LyricsFragment : Fragment() {
    val viewModel by lazy {
        ScreenViewModelLookup(this, LyricsFragmentActivityViewModelProducer(this), 20)() as LyricsViewModel
    }
    val playerViewModel by lazy {
        ScreenViewModelLookup(this, LyricsFragmentActivityViewModelProducer(this), 21)() as PlayerViewModel
    }
    val uiViewModel by lazy {
        ScreenViewModelLookup(this, LyricsFragmentActivityViewModelProducer(this), 22)() as UiViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_lyrics, container, false)

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The same insets call as the other player screens, with this fragment's root view
        // captured.
        applyInsets(OkioFileKacheLambda1(view, 5) as UiViewModel.(UiViewModel.Insets) -> Unit)
    }
}

/** Owner producer: gives the activity of the screen it holds. */
class LyricsFragmentActivityViewModelProducer(val owner: Fragment) : () -> Any {
    /**
     * requireActivity throws IllegalStateException if any of the three lookups first runs while
     * the fragment is detached.
     */
    override fun invoke(): Any = owner.requireActivity()
}
