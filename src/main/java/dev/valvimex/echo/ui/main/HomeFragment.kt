package dev.valvimex.echo.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.drarazo.kache.OkioFileKacheLambda1
import com.rhythm.app.R
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.common.UiViewModel.Companion.applyInsets
import dev.valvimex.echo.widget.AppWidgetInjectProducer

class HomeFragment : Fragment() {
    val uiViewModel by lazy {
        MainFragmentSpecialInlinedActivityViewModelDefaultClosure2(this, AppWidgetInjectProducer(this), 2)() as UiViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyInsets(OkioFileKacheLambda1(view, 6) as UiViewModel.(UiViewModel.Insets) -> Unit)
    }
}
