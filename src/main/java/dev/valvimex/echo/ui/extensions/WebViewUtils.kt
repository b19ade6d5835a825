package dev.valvimex.echo.ui.extensions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import dev.valvimex.echo.common.clients.LoginClient
import dev.valvimex.echo.common.helpers.WebViewRequest
import dev.valvimex.echo.extensions.repo.ViewModelLookups
import dev.valvimex.echo.ui.extensions.login.LoginFragment
import dev.valvimex.echo.widget.ExtensionScreenOwnerProducer

/** The screens that show an extension's web page: one kept hidden, one with an app bar. */
object WebViewUtils {
    class Hidden : Fragment() {
        val viewModel by lazy {
            ViewModelLookups(10, this, ExtensionScreenOwnerProducer(this))() as ExtensionsViewModel
        }
    }

    class WithAppbar : Fragment() {
        val viewModel by lazy {
            ViewModelLookups(11, this, ExtensionScreenOwnerProducer(this))() as ExtensionsViewModel
        }

        /**
         * Loads the web-page login of the extension whose id its arguments hold; once a page that ends the login
         * has loaded, its URL and cookie go to the login of the [LoginFragment] that holds this screen.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val login = (requireParentFragment() as LoginFragment).viewModel
            val extensionId = requireArguments().getString("extensionId")!!
            val request = (login.client(extensionId) as LoginClient.WebView).webViewRequest as WebViewRequest.Cookie
            return WebView(requireContext()).apply {
                settings.javaScriptEnabled = true
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        if (request.stopUrlRegex.matches(url)) login.login(extensionId, url, CookieManager.getInstance().getCookie(url))
                    }
                }
                loadUrl(request.initialUrl.url, request.initialUrl.headers)
            }
        }
    }
}
