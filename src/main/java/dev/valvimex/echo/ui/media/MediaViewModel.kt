package dev.valvimex.echo.ui.media

import androidx.lifecycle.ViewModel
import dev.valvimex.echo.common.Extension
import dev.valvimex.echo.common.models.EchoMediaItem

/** The state of a media screen's [item], loaded from the [extension] that it comes from. */
class MediaViewModel(val extension: Extension<*>, val item: EchoMediaItem) : ViewModel() {
    /** Runs the getIf block that [index] picks on the item, or gives null when the item does not support it. */
    suspend fun loadMedia(index: Int): Any? = MediaLoadSuspendLambda(item, extension, index)()
}
