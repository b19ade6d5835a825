/*
 * Opens the UC drive site in a login WebView with the API's user agent. When the browser reaches a
 * URL matching the stop pattern, the captured cookie becomes a logged-in user.
 */
package dev.valvimex.echo.extensions.builtin.uc

import dev.valvimex.echo.common.helpers.WebViewRequest
import dev.valvimex.echo.common.models.NetworkRequest
import dev.valvimex.echo.common.models.NetworkRequest.Companion.toGetRequest
import dev.valvimex.echo.common.models.User

class UCWebViewRequest(
    private val extension: UCExtension
) : WebViewRequest.Cookie<List<User>> {
    private val pcHeaders = mapOf("User-Agent" to extension.api.userAgent)
    override val initialUrl = "https://drive.uc.cn".toGetRequest(headers = pcHeaders)
    override val stopUrlRegex = Regex("https://drive\\.uc\\.cn/(list|#).*")
    override val maxTimeout = 15000L
    override val dontCache = false

    override suspend fun onStop(url: NetworkRequest, cookie: String): List<User> {
        val username = extension.api.getUserInfo(cookie)
        // The id embeds the current time in milliseconds, so each login produces a new user id.
        // The cookie and username are kept in extras.
        return listOf(
            User(
                id = "UC_${System.currentTimeMillis()}",
                name = username,
                extras = mapOf("cookie" to cookie, "username" to username)
            )
        )
    }
}
