package dev.valvimex.echo.extensions.repo

import dev.valvimex.echo.common.Extension
import dev.valvimex.echo.extensions.ExtensionLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

/** The app's repository of extensions: it hands out what [extensionLoader] loaded, working in its own [scope]. */
class AppRepository(val extensionLoader: ExtensionLoader) {
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** Sends the loaded extensions once the loader has them, then ends. */
    fun extensions(): Flow<List<Extension<*>>> = channelFlow {
        ViewModelLookups(0, this@AppRepository, this).invoke()
        awaitClose()
    }
}
