package dev.valvimex.echo.common.clients

import dev.valvimex.echo.common.helpers.WebViewRequest
import dev.valvimex.echo.common.models.User

interface LoginClient {
    /** The user picked from those a login returned, or null on logout. */
    fun setLoginUser(user: User?)
    suspend fun getCurrentUser(): User?

    /** A login through forms: the app shows [forms] and calls [onLogin] with the form's key and the values entered. */
    interface CustomInput : LoginClient {
        val forms: List<Form>
        suspend fun onLogin(key: String, data: Map<String, String?>): List<User>
    }

    /** A login through a web page, whose result the [webViewRequest] turns into users. */
    interface WebView : LoginClient {
        val webViewRequest: WebViewRequest<List<User>>
    }

    data class Form(
        val key: String,
        val label: String,
        val icon: InputField.Type?,
        val inputFields: List<InputField>,
    )

    data class InputField(
        val type: Type,
        val key: String,
        val label: String,
        val isRequired: Boolean,
    ) {
        enum class Type { Url, Username, Password }
    }
}
