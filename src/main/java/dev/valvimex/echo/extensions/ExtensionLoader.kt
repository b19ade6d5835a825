package dev.valvimex.echo.extensions

import coil3.disk.`DiskLruCache$launchCleanup$1`
import dev.valvimex.echo.common.Extension
import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.models.Metadata
import dev.valvimex.echo.common.settings.Settings
import dev.valvimex.echo.extensions.builtin.TingShu13.TingShu13Extension
import dev.valvimex.echo.extensions.builtin.TingShu39.TingShu39Extension
import dev.valvimex.echo.extensions.builtin.haiyang.HaiYangExtension
import dev.valvimex.echo.extensions.builtin.bookan.BookanExtension
import dev.valvimex.echo.extensions.builtin.aiting.AiTingExtension
import dev.valvimex.echo.extensions.builtin.aiting.AiTingYSExtension
import dev.valvimex.echo.extensions.builtin.wuyou.WuYouExtension
import dev.valvimex.echo.extensions.builtin.wuyou.WuYouYSExtension
import dev.valvimex.echo.extensions.builtin.wuming.WuMingExtension
import dev.valvimex.echo.extensions.builtin.shidai.ShiDaiExtension
import dev.valvimex.echo.extensions.builtin.yuntu.YunTuExtension
import dev.valvimex.echo.extensions.builtin.alist.AlistExtension
import dev.valvimex.echo.extensions.builtin.quark.QuarkExtension
import dev.valvimex.echo.extensions.builtin.uc.UCExtension
import dev.valvimex.echo.extensions.builtin.webdav.WebDavExtension
import dev.valvimex.echo.extensions.builtin.jellyfin.JellyfinExtension
import dev.valvimex.echo.extensions.builtin.saavn.SaavnExtension
import dev.valvimex.echo.extensions.builtin.test.RadioExtension
import dev.valvimex.echo.extensions.builtin.lrclib.LrcLibExtension
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Creates every builtin extension, hands each its settings and initialises it, and keeps the current one.
 * It starts loading when it is made.
 */
class ExtensionLoader {
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** The loaded extensions; null until the first loading ends. */
    val extensions = MutableStateFlow<List<Extension<*>>?>(null)

    /** The extension that the screens show. */
    val current = MutableStateFlow<Extension<*>?>(null)

    init {
        scope.launch { load() }
    }

    /** Creates the builtin extensions anew and re-selects the current one among them. */
    suspend fun load() {
        extensions.value = builtins.map { (metadata, create) ->
            val client = create()
            client.setSettings(object : Settings {})
            client.onInitialize()
            Extension(metadata, client)
        }
        // the list changed: the current extension is selected again among the new ones
        @Suppress("UNCHECKED_CAST")
        (`DiskLruCache$launchCleanup$1`(this, null, 6) as suspend (List<Extension<*>>?) -> Unit)(extensions.value)
    }

    /** Selects again the extension with the current one's id, or the first when it is gone, and tells it so. */
    fun setCurrentExtension() {
        val list = extensions.value.orEmpty()
        val extension = list.find { it.metadata.id == current.value?.metadata?.id } ?: list.firstOrNull()
        current.value = extension
        if (extension != null) scope.launch { extension.instance.onExtensionSelected() }
    }

    companion object {
        /** Every builtin extension, one line each: its metadata and its constructor. */
        val builtins: List<Pair<Metadata, () -> ExtensionClient>> = listOf(
            TingShu13Extension.metadata to ::TingShu13Extension,
            TingShu39Extension.metadata to ::TingShu39Extension,
            HaiYangExtension.metadata to ::HaiYangExtension,
            BookanExtension.metadata to ::BookanExtension,
            AiTingExtension.metadata to ::AiTingExtension,
            AiTingYSExtension.metadata to ::AiTingYSExtension,
            WuYouExtension.metadata to ::WuYouExtension,
            WuYouYSExtension.metadata to ::WuYouYSExtension,
            WuMingExtension.metadata to ::WuMingExtension,
            ShiDaiExtension.metadata to ::ShiDaiExtension,
            YunTuExtension.metadata to ::YunTuExtension,
            AlistExtension.metadata to ::AlistExtension,
            QuarkExtension.metadata to ::QuarkExtension,
            UCExtension.metadata to ::UCExtension,
            WebDavExtension.metadata to ::WebDavExtension,
            JellyfinExtension.metadata to ::JellyfinExtension,
            SaavnExtension.metadata to ::SaavnExtension,
            RadioExtension.metadata to ::RadioExtension,
            LrcLibExtension.metadata to ::LrcLibExtension,
        )
    }
}
