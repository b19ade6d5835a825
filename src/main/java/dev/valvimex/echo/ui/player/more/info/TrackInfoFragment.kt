/*
 * Inflates the track info layout and passes its root view to applyInsets through
 * OkioFileKacheLambda1. Its TrackInfoViewModel is looked up lazily.
 */
package dev.valvimex.echo.ui.player.more.info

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
import dev.valvimex.echo.widget.ScreenOwnerProducer

class TrackInfoFragment : Fragment() {
    val viewModel by lazy {
        ScreenViewModelLookup(this, ScreenOwnerProducer(this), 19)() as TrackInfoViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_track_info, container, false)

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The lambda is cast to the receiver form that applyInsets expects. Its type arguments are
        // unchecked, so a mismatch fails only when the lambda is called.
        applyInsets(OkioFileKacheLambda1(view, 13) as UiViewModel.(UiViewModel.Insets) -> Unit)
    }
}
