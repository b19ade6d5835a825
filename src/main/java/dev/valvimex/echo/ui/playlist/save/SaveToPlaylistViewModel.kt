package dev.valvimex.echo.ui.playlist.save

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coil3.disk.`DiskLruCache$launchCleanup$1`
import dev.valvimex.echo.common.models.Playlist
import dev.valvimex.echo.extensions.ExtensionLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The playlists that an item can be saved to, loaded from the current extension when the view model is made. */
class SaveToPlaylistViewModel(val extensionLoader: ExtensionLoader) : ViewModel() {
    /** Null while loading. */
    val playlists = MutableStateFlow<Result<List<Playlist>>?>(null)

    init {
        @Suppress("UNCHECKED_CAST")
        viewModelScope.launch(block = `DiskLruCache$launchCleanup$1`(this, null, 10) as suspend CoroutineScope.() -> Unit)
    }
}
