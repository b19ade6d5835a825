package dev.valvimex.echo.ui.extensions.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dev.valvimex.echo.common.clients.LoginClient
import dev.valvimex.echo.extensions.ExtensionLoader
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class LoginViewModel(val extensionLoader: ExtensionLoader) : ViewModel() {
    /** Emits when a login gave a user: the login screen then closes. */
    val loggedIn = MutableSharedFlow<Unit>()

    /** Logs in to the extension [extensionId] with its form [key] filled with [data]; its first user becomes the current one. */
    fun login(extensionId: String, key: String, data: Map<String, String?>) = viewModelScope.launch {
        val extension = extensionLoader.extensions.value.orEmpty().first { it.metadata.id == extensionId }
        val client = extension.instance as LoginClient.CustomInput
        val user = client.onLogin(key, data).firstOrNull() ?: return@launch
        client.setLoginUser(user)
        loggedIn.emit(Unit)
    }
}
