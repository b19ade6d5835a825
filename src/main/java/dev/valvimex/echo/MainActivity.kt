/*
 * Hosts the whole UI in one activity whose content view is a fragment container holding
 * MainFragment. The window insets of the system bars are copied into UiViewModel for the screens
 * to read, and messages from SnackBarHandler are shown as long snack bars for as long as the
 * activity lives.
 */
package dev.valvimex.echo

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.rhythm.app.R
import dev.valvimex.echo.databinding.FragmentMainBinding
import dev.valvimex.echo.extensions.ExtensionLoader
import dev.valvimex.echo.ui.common.ActivityKoinLookup
import dev.valvimex.echo.ui.common.SnackBarHandler
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.extensions.ExtensionsViewModel
import dev.valvimex.echo.ui.extensions.login.LoginUserListViewModel
import dev.valvimex.echo.ui.main.MainFragment
import kotlinx.coroutines.launch

/** The app's one activity: it shows fragment_main, puts the main screen in it and shows the app's snack bar messages. */
class MainActivity : AppCompatActivity() {
    lateinit var binding: FragmentMainBinding

    /**
     * Each dependency is looked up lazily, on its first read; uiViewModel, for instance, is first
     * resolved when the first insets arrive.
     */
    val extensionsViewModel by lazy { ActivityKoinLookup(this, 0)() as ExtensionsViewModel }
    val loginUserListViewModel by lazy { ActivityKoinLookup(this, 1)() as LoginUserListViewModel }
    val snackBarHandler by lazy { ActivityKoinLookup(this, 3)() as SnackBarHandler }
    val uiViewModel by lazy { ActivityKoinLookup(this, 4)() as UiViewModel }
    val extensionLoader by lazy { ActivityKoinLookup(this, 5)() as ExtensionLoader }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a null parent the root's layout attributes are not applied, and
        // setContentView(View) then makes the view fill the window. The cast fails unless the
        // layout's root is a FragmentContainerView.
        binding = FragmentMainBinding(layoutInflater.inflate(R.layout.fragment_main, null) as FragmentContainerView)
        setContentView(binding.rootView)
        // The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootView) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Note the order: top, bottom, left, right.
            uiViewModel.systemInsets.value = UiViewModel.Insets(bars.top, bars.bottom, bars.left, bars.right)
            insets
        }
        // Collection runs in lifecycleScope, so it stops when the activity is destroyed.
        lifecycleScope.launch { snackBarHandler.messages.collect { Snackbar.make(binding.rootView, it, Snackbar.LENGTH_LONG).show() } }
        // On recreation the fragment manager restores MainFragment by itself; replacing it again
        // would throw away the restored fragment and its state.
        if (savedInstanceState == null) {
            // The container is the root view, so the layout must give that root an id.
            supportFragmentManager.beginTransaction().replace(binding.rootView.id, MainFragment()).commit()
        }
    }
}
