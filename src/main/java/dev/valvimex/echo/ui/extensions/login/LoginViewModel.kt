package dev.valvimex.echo.ui.extensions.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dev.valvimex.echo.common.clients.LoginClient
import dev.valvimex.echo.common.helpers.WebViewRequest
import dev.valvimex.echo.common.models.NetworkRequest
import dev.valvimex.echo.common.models.User
import dev.valvimex.echo.extensions.ExtensionLoader
import dev.valvimex.echo.ui.common.SnackBarHandler
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class LoginViewModel(val extensionLoader: ExtensionLoader, val snackBarHandler: SnackBarHandler) : ViewModel() {
    /** Emits when a login gave a user: the login screen then closes. */
    val loggedIn = MutableSharedFlow<Unit>()

    /** The login of the extension [extensionId]. */
    fun client(extensionId: String) =
        extensionLoader.extensions.value.orEmpty().first { it.metadata.id == extensionId }.instance as LoginClient

    /** Logs in to the extension [extensionId] with its form [key] filled with [data]. */
    fun login(extensionId: String, key: String, data: Map<String, String?>) =
        login(extensionId) { (it as LoginClient.CustomInput).onLogin(key, data) }

    /** Logs in to the extension [extensionId] whose web page stopped at [url], holding [cookie]. */
    fun login(extensionId: String, url: String, cookie: String) =
        login(extensionId) { ((it as LoginClient.WebView).webViewRequest as WebViewRequest.Cookie).onStop(NetworkRequest(url), cookie) }

    /** The first of the [users] that a login gives becomes the current one; a login that throws shows its message. */
    private fun login(extensionId: String, users: suspend (LoginClient) -> List<User>) =
        viewModelScope.launch(CoroutineExceptionHandler { _, e -> snackBarHandler.create(e.message ?: e.javaClass.simpleName) }) {
            val client = client(extensionId)
            val user = users(client).firstOrNull() ?: return@launch
            client.setLoginUser(user)
            loggedIn.emit(Unit)
        }
}
