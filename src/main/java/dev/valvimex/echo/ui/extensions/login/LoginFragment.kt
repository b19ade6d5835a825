package dev.valvimex.echo.ui.extensions.login

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import coil3.disk.`DiskLruCache$launchCleanup$1`
import dev.valvimex.echo.ui.media.MediaFragmentSpecialInlinedViewModelDefaultClosure2
import dev.valvimex.echo.widget.AppWidgetSpecialInlinedInjectDefaultClosure1
import kotlinx.coroutines.launch
import org.koin.core.parameter.parametersOf

class LoginFragment : Fragment() {
    val viewModel by lazy {
        MediaFragmentSpecialInlinedViewModelDefaultClosure2(this, AppWidgetSpecialInlinedInjectDefaultClosure1(this), { parametersOf() }, 3)() as LoginViewModel
    }

    /** After a login the screen closes. */
    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val close = `DiskLruCache$launchCleanup$1`(this, null, 7) as suspend (Unit) -> Unit
        lifecycleScope.launch { viewModel.loggedIn.collect { close(it) } }
    }
}
