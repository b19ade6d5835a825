package dev.valvimex.echo.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.drarazo.kache.OkioFileKacheLambda1
import com.google.crypto.tink.PrimitiveSet
import com.rhythm.app.R
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.common.UiViewModel.Companion.applyInsets
import dev.valvimex.echo.widget.AppWidgetInjectProducer

class LibraryFragment : Fragment() {
    val uiViewModel by lazy {
        MainFragmentSpecialInlinedActivityViewModelDefaultClosure2(this, AppWidgetInjectProducer(this), 4)() as UiViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_library, container, false)

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyInsets(OkioFileKacheLambda1(PrimitiveSet<Nothing>(view.findViewById<FrameLayout>(R.id.fabContainer)!!, view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!), 7) as UiViewModel.(UiViewModel.Insets) -> Unit)
    }
}
