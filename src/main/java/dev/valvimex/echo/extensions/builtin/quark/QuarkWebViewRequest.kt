/*
 * Runs a cookie login in a web view: it opens the Quark drive page with the API's user agent and,
 * once navigation matches the stop pattern, uses the captured cookie to fetch the user name and
 * return one user whose extras keep that cookie.
 */
package dev.valvimex.echo.extensions.builtin.quark

import dev.valvimex.echo.common.helpers.WebViewRequest
import dev.valvimex.echo.common.models.NetworkRequest
import dev.valvimex.echo.common.models.NetworkRequest.Companion.toGetRequest
import dev.valvimex.echo.common.models.User

// Cookie login with captured cookie
class QuarkWebViewRequest(
    private val extension: QuarkExtension
) : WebViewRequest.Cookie<List<User>> {

    private val pcHeaders = mapOf(
        "User-Agent" to extension.api.userAgent
    )

    override val initialUrl = "https://pan.quark.cn".toGetRequest(pcHeaders)

    override val stopUrlRegex = Regex("https://pan\\.quark\\.cn/(list|#).*")

    override suspend fun onStop(url: NetworkRequest, cookie: String): List<User> {
        val username = extension.api.getUserInfo(cookie)
        // The id is built from the current time in milliseconds.
        return listOf(
            User(
                id = "quark_${System.currentTimeMillis()}",
                name = username,
                extras = mapOf(
                    "cookie" to cookie,
                    "username" to username
                )
            )
        )
    }

    override val dontCache = false
    override val maxTimeout = 15000L
}
