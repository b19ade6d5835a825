// Part of the stub server (see StubServer.kt): a stand-in for the browser that a web-page sign-in (Quark, UC)
// opens, since the sign-in service is not rebuilt. It signs the user in at the drive stub that serves the
// request's first page, and hands the request's onStop a page URL that ends the sign-in, with the cookie a
// browser would have captured there. The account-info call that onStop makes is served for real.
package stubs

import dev.valvimex.echo.common.helpers.WebViewRequest
import dev.valvimex.echo.common.models.NetworkRequest
import java.net.URI

object WebSignIn {
    suspend fun <T> signIn(request: WebViewRequest.Cookie<T>, name: String, password: String): T {
        val host = URI(request.initialUrl.url).host
        val site = Sites.all.filterIsInstance<DriveSite>().single { host in it.hosts }
        val cookie = site.signIn(name, password) ?: error("wrong user name or password")
        val stop = "https://$host/list"
        check(request.stopUrlRegex.matches(stop)) { "$stop does not end the sign-in" }
        return request.onStop(NetworkRequest(stop), cookie)
    }
}
