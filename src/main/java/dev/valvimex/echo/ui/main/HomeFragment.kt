package dev.valvimex.echo.ui.main

import androidx.fragment.app.Fragment
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.widget.AppWidgetInjectProducer

class HomeFragment : Fragment() {
    val uiViewModel by lazy {
        MainFragmentSpecialInlinedActivityViewModelDefaultClosure2(this, AppWidgetInjectProducer(this), 2)() as UiViewModel
    }
}
