package dev.valvimex.echo.extensions

import dev.valvimex.echo.common.Extension
import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.models.Metadata
import dev.valvimex.echo.common.settings.Settings
import dev.valvimex.echo.extensions.builtin.TingShu13.TingShu13Extension
import dev.valvimex.echo.extensions.builtin.haiyang.HaiYangExtension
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
        setCurrentExtension()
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
            HaiYangExtension.metadata to ::HaiYangExtension,
        )
    }
}
