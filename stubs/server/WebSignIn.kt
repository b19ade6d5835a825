// Part of the stub server (see StubServer.kt): a stand-in for the browser and the page of a web-page sign-in
// (Quark, UC), since the sign-in service is not rebuilt and Robolectric's WebView loads no page. It signs the user
// in at the drive stub that serves the sign-in's first page and gives the cookie a browser would have captured on
// a page that ends the sign-in; signIn plays that page in the app's login screen. The account-info call that
// onStop makes is served for real.
package stubs

import android.webkit.CookieManager
import android.webkit.WebView
import java.net.URI
import org.robolectric.Shadows.shadowOf

object WebSignIn {
    /** The page that ends the sign-in that starts at [url], and the cookie that the drive stub gives [name] there. */
    fun cookie(url: String, name: String, password: String): Pair<String, String> {
        val host = URI(url).host
        val site = Sites.all.filterIsInstance<DriveSite>().single { host in it.hosts }
        return "https://$host/list" to (site.signIn(name, password) ?: error("wrong user name or password"))
    }

    /** Signs [name] in on the page that [webView] loaded: the cookie goes to CookieManager, and the end page loads. */
    fun signIn(webView: WebView, name: String, password: String) {
        val (stop, cookie) = cookie(shadowOf(webView).lastLoadedUrl, name, password)
        for (pair in cookie.split("; ")) CookieManager.getInstance().setCookie(stop, pair)
        shadowOf(webView).webViewClient.onPageFinished(webView, stop)
    }
}
