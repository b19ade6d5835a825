/*
 * Chooses the screen by the kind of LoginClient that viewModel finds for the id, and watches
 * viewModel.loggedIn from onCreate so that a finished login of either kind closes it. The web-view
 * child reads this fragment's viewModel through requireParentFragment.
 */
package dev.valvimex.echo.ui.extensions.login

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope
import coil3.disk.`DiskLruCache$launchCleanup$1`
import com.rhythm.app.R
import dev.valvimex.echo.common.clients.LoginClient
import dev.valvimex.echo.ui.extensions.WebViewUtils
import dev.valvimex.echo.ui.media.ParameterizedViewModelLookup
import dev.valvimex.echo.widget.ParameterizedOwnerProducer
import kotlinx.coroutines.launch
import org.koin.core.parameter.parametersOf

/** The login screen of the extension whose id its arguments hold: its forms, or its web page for a web-page login. */
class LoginFragment : Fragment() {
    val viewModel by lazy {
        ParameterizedViewModelLookup(this, ParameterizedOwnerProducer(this), { parametersOf() }, 3)() as LoginViewModel
    }

    /** After a login the screen closes. */
    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val close = `DiskLruCache$launchCleanup$1`(this, null, 7) as suspend (Unit) -> Unit
        // Collection starts in onCreate, before onCreateView builds any button, so the replay-less
        // loggedIn flow has a collector before a login can finish.
        lifecycleScope.launch { viewModel.loggedIn.collect { close(it) } }
    }

    /** A web-page login shows its page ([WebViewUtils.WithAppbar]); else each form its labelled fields and a button that logs in with them. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws NullPointerException when the arguments lack extensionId.
        val extensionId = requireArguments().getString("extensionId")!!
        // Throws NoSuchElementException when no loaded extension has this id.
        val client = viewModel.client(extensionId)
        if (client is LoginClient.WebView) {
            // Only on first creation: after a restore the child manager recreates the child, and
            // adding it again would give two.
            if (savedInstanceState == null) childFragmentManager.beginTransaction()
                .add(R.id.loginPage, WebViewUtils.WithAppbar().apply { arguments = this@LoginFragment.arguments }).commit()
            // The commit runs later, so the child is placed once this container with the matching
            // id is in the view.
            return FragmentContainerView(requireContext()).apply { id = R.id.loginPage }
        }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            for (form in (client as LoginClient.CustomInput).forms) {
                // For duplicate keys associate keeps the last EditText, though every field's
                // EditText is still added.
                val fields = form.inputFields.associate { field ->
                    field.key to EditText(context).apply {
                        hint = field.label
                        if (field.type == LoginClient.InputField.Type.Password)
                            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    }.also { addView(it) }
                }
                addView(Button(context).apply {
                    text = form.label
                    // Texts are read at click time, an empty field giving an empty string.
                    setOnClickListener { viewModel.login(extensionId, form.key, fields.mapValues { it.value.text.toString() }) }
                })
            }
        }
    }
}
