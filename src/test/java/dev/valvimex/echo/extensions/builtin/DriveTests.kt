package dev.valvimex.echo.extensions.builtin

import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.NetworkRequest
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.common.settings.Settings
import kotlinx.coroutines.runBlocking
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import stubs.StubServer

/** What the tests of the drive extensions (Alist, WebDAV, Quark, UC) share. */
object DriveTests {
    /** The extension as the app creates it, with the stub server running. */
    fun <T : ExtensionClient> created(extension: T): T {
        StubServer.start()
        extension.setSettings(object : Settings {})
        runBlocking { extension.onInitialize() }
        return extension
    }

    /** Every shelf of the feed's [tab] (of the feed itself when it has none), across all pages. */
    suspend fun Feed<Shelf>.shelves(tab: String? = null) =
        getPagedData(tabs.firstOrNull { it.title == tab }).pagedData.loadAll()

    fun List<Shelf>.titles() = map { if (it is Shelf.Category) "${it.title}/" else ((it as Shelf.Item).media as Track).title }

    fun List<Shelf>.folder(title: String) = filterIsInstance<Shelf.Category>().single { it.title == title }.feed!!

    fun List<Shelf>.track(title: String) = filterIsInstance<Shelf.Item>().map { it.media as Track }.single { it.title == title }

    /** The player's GET of a media source, with the headers the source asks for. */
    fun fetch(source: Streamable.Source) = fetch((source as Streamable.Source.Http).request)

    fun fetch(request: NetworkRequest) = OkHttpClient().newCall(
        Request.Builder().url(request.url).headers(request.headers.toHeaders()).build()
    ).execute().use { it.code to it.body.bytes() }

    fun isWav(bytes: ByteArray) = String(bytes, 0, 4) == "RIFF"
}
