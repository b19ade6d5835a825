package dev.valvimex.echo.extensions.builtin.webdav

import dev.valvimex.echo.common.helpers.ClientException
import dev.valvimex.echo.common.helpers.ContinuationCallback.Companion.await
import dev.valvimex.echo.common.models.User
import java.io.IOException
import javax.xml.parsers.DocumentBuilderFactory
import kotlinx.serialization.json.JsonBuilder
import okhttp3.Credentials
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.w3c.dom.Element

class WebDavApi {

    private val client = OkHttpClient()

    /** The logged-in user: its id is the server address, its extras hold the user name and password. */
    var user: User? = null

    /** The Basic-auth header that every call, and the player's GET of a file, sends. */
    val authHeaders: Map<String, String>
        get() = user?.let { authHeaders(it) }.orEmpty()

    private fun authHeaders(user: User) =
        mapOf("Authorization" to Credentials.basic(user.extras["username"].orEmpty(), user.extras["password"].orEmpty()))

    suspend fun onLogin(data: Map<String, String?>): List<User> {
        val username = data["username"].orEmpty()
        val login = User(
            id = data["address"]!!.trimEnd('/'),
            name = username,
            extras = mapOf("username" to username, "password" to data["password"].orEmpty())
        )
        // The root is listed with the new credentials, so a refused login throws here.
        listResources(login, "/")
        return listOf(login)
    }

    /** The absolute URL of a resource, from its path under the server address. */
    fun getResourceUrl(path: String): String = resourceUrl(currentUser(), path).toString()

    suspend fun listResources(path: String): List<WebDavResource> = listResources(currentUser(), path)

    private fun currentUser() = user ?: throw ClientException.LoginRequired()

    private fun resourceUrl(user: User, path: String): HttpUrl =
        user.id.toHttpUrl().newBuilder().addPathSegments(path.trim('/')).build()

    /** The folders and files directly in [path] (PROPFIND with Depth 1), the folder itself left out. */
    private suspend fun listResources(user: User, path: String): List<WebDavResource> {
        val request = Request.Builder().url(resourceUrl(user, path))
            .method("PROPFIND", null)
            .headers(authHeaders(user).toHeaders())
            .header("Depth", "1")
            .build()
        val document = client.newCall(request).await().use { response ->
            if (response.code == 401) throw ClientException.LoginRequired()
            if (!response.isSuccessful) throw IOException("PROPFIND $path: HTTP ${response.code}")
            DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
                .newDocumentBuilder().parse(response.body.byteStream())
        }
        val base = user.id.toHttpUrl()
        val baseSegments = base.pathSegments.filter { it.isNotEmpty() }
        val self = "/" + path.trim('/')
        val responses = document.getElementsByTagNameNS(DAV, "response")
        return (0 until responses.length).map { responses.item(it) as Element }.mapNotNull { element ->
            val href = element.text("href") ?: return@mapNotNull null
            val segments = base.resolve(href)!!.pathSegments.filter { it.isNotEmpty() }.drop(baseSegments.size)
            val resourcePath = segments.joinToString("/", prefix = "/")
            if (resourcePath == self) return@mapNotNull null
            WebDavResource(
                name = element.text("displayname")?.ifEmpty { null } ?: segments.last(),
                path = resourcePath,
                isDir = element.getElementsByTagNameNS(DAV, "collection").length > 0,
                modified = element.text("getlastmodified").orEmpty()
            )
        }
    }

    private fun Element.text(name: String): String? =
        getElementsByTagNameNS(DAV, name).item(0)?.textContent?.trim()

    companion object {
        /** Replies carry fields that the models do not declare. */
        fun configureJson(builder: JsonBuilder) {
            builder.ignoreUnknownKeys = true
        }

        private const val DAV = "DAV:"
    }
}
