/*
 * Exposes a Jellyfin server as a music extension with a custom login form and a search feed. Login
 * passes the form's address, username and password to JellyfinApi.login. The user chosen
 * afterwards is handed to the same lazily created api, which then authorises later searches.
 */
package dev.valvimex.echo.extensions.builtin.jellyfin

import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.LoginClient
import dev.valvimex.echo.common.clients.SearchFeedClient
import dev.valvimex.echo.common.models.ExtensionType
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.ImageHolder.Companion.toImageHolder
import dev.valvimex.echo.common.models.ImportType
import dev.valvimex.echo.common.models.Metadata
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.User
import dev.valvimex.echo.common.settings.Setting
import dev.valvimex.echo.common.settings.Settings
import dev.valvimex.echo.extensions.builtin.jellyfin.tabs.createAllSearchFeed

class JellyfinExtension : ExtensionClient, SearchFeedClient, LoginClient.CustomInput {

    companion object {
        val metadata = Metadata(
            JellyfinExtension::class.java.simpleName,
            "",
            ImportType.BuiltIn,
            ExtensionType.MUSIC,
            "Jellyfin",
            "Jellyfin",
            "1.0.0",
            "Jellyfin媒体服务器扩展插件",
            "Extension Author",
            null,
            "https://jellyfin.org/images/favicon.ico".toImageHolder()
        )
    }

    private var setting: Settings? = null

    /**
     * Created on first use and shared by login, user switching and search, so all of them see the
     * same current user.
     */
    val api: JellyfinApi by lazy { JellyfinApi() }

    /**
     * The field keys address, username and password are the ones onLogin reads back from its data
     * map.
     */
    override val forms = listOf(
        LoginClient.Form(
            key = "UserPass", label = "Username and Password",
            icon = LoginClient.InputField.Type.Username,
            inputFields = listOf(
                LoginClient.InputField(LoginClient.InputField.Type.Url, "address", "服务器地址", true),
                LoginClient.InputField(LoginClient.InputField.Type.Username, "username", "用户名", true),
                LoginClient.InputField(LoginClient.InputField.Type.Password, "password", "密码", false)
            ),
        )
    )

    override suspend fun onInitialize() {}

    override suspend fun getSettingItems(): List<Setting> = listOf()

    override fun setSettings(settings: Settings) {
        setting = settings
    }

    override suspend fun onExtensionSelected() {}

    /**
     * A missing address makes the !! throw, while a missing username or password becomes an empty
     * string. The form key is not read.
     */
    override suspend fun onLogin(key: String, data: Map<String, String?>): List<User> =
        listOf(api.login(data["address"]!!, data["username"].orEmpty(), data["password"].orEmpty()))

    /**
     * Passing null logs out: shelf queries then throw LoginRequired, and requests carry no token.
     */
    override fun setLoginUser(user: User?) {
        api.user = user
    }

    /**
     * Reads the user straight from the api, so it reflects the last setLoginUser call.
     */
    override suspend fun getCurrentUser(): User? = api.user

    /**
     * The feed has no tabs. Its loader passes this extension and the query to createAllSearchFeed.
     */
    override suspend fun loadSearchFeed(query: String): Feed<Shelf> =
        Feed(emptyList()) { createAllSearchFeed(this, query) }
}
