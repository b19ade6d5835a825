/*
 * Declares the Koin module that the app starts with, holding the app-wide singles and every view
 * model that the screens resolve. Singles are built once per Koin context and shared, while view
 * models are built per ViewModelStore and live as long as it does. The player single wraps an
 * ExoPlayer whose media source factory reads per-item HTTP headers from the item's tag.
 * PlayerViewModel is handed that same player, so every player screen drives one playback queue.
 */
package dev.valvimex.echo

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import dev.valvimex.echo.extensions.ExtensionLoader
import dev.valvimex.echo.extensions.repo.AppRepository
import dev.valvimex.echo.playback.ShufflePlayer
import dev.valvimex.echo.playback.listener.PlayerRadio
import dev.valvimex.echo.ui.common.SnackBarHandler
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.download.DownloadViewModel
import dev.valvimex.echo.ui.extensions.ExtensionInfoViewModel
import dev.valvimex.echo.ui.extensions.ExtensionsViewModel
import dev.valvimex.echo.ui.extensions.add.AddViewModel
import dev.valvimex.echo.ui.extensions.login.LoginUserListViewModel
import dev.valvimex.echo.ui.extensions.login.LoginViewModel
import dev.valvimex.echo.ui.feed.FeedViewModel
import dev.valvimex.echo.ui.main.search.SearchViewModel
import dev.valvimex.echo.ui.media.MediaViewModel
import dev.valvimex.echo.ui.player.PlayerViewModel
import dev.valvimex.echo.ui.player.more.info.TrackInfoViewModel
import dev.valvimex.echo.ui.player.more.lyrics.LyricsViewModel
import dev.valvimex.echo.ui.playlist.create.CreatePlaylistViewModel
import dev.valvimex.echo.ui.playlist.delete.DeletePlaylistViewModel
import dev.valvimex.echo.ui.playlist.edit.EditPlaylistViewModel
import dev.valvimex.echo.ui.playlist.save.SaveToPlaylistViewModel
import java.io.File
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.singleOf
import org.koin.core.module.dsl.viewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

/** Each item's media source fetches its stream with the headers that [PlayerRadio.mediaItem] keeps in the item's tag. */
private fun streamSources(context: Context) = object : MediaSource.Factory by DefaultMediaSourceFactory(context) {
    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        // The cast checks only that the tag is a Map. A missing local configuration, a missing tag
        // or a tag that is not a Map all give an empty map, so the request goes out with no extra
        // headers.
        @Suppress("UNCHECKED_CAST")
        val headers = mediaItem.localConfiguration?.tag as? Map<String, String> ?: emptyMap()
        // The headers become default request properties, so every HTTP request made for this item
        // carries them, range requests included.
        val http = DefaultHttpDataSource.Factory().setDefaultRequestProperties(headers)
        // A fresh factory is built for each item so that each item's headers stay apart.
        // DefaultDataSource still reads file, asset and content URIs itself and passes the rest to
        // the HTTP factory. The other Factory methods go to the delegate given after by.
        return DefaultMediaSourceFactory(DefaultDataSource.Factory(context, http)).createMediaSource(mediaItem)
    }
}

/** Every view model that the screens look up (MediaViewModel takes the screen's parameters), and the app's singles: the player among them. */
val appModule = module {
    // With createdAtStart the loader is built as soon as startKoin loads the module, not on its
    // first lookup.
    single(createdAtStart = true) { ExtensionLoader() }
    // androidContext() is the context passed to startKoin, so App holds the application, never an
    // activity.
    single { App(androidContext()) }
    singleOf(::SnackBarHandler)
    // singleOf fills each constructor parameter with get(), so AppRepository's dependencies must
    // all be declared in this module.
    singleOf(::AppRepository)
    // the app's one player; when its queue runs out, the radio of the current item goes on
    single { ShufflePlayer(ExoPlayer.Builder(androidContext(), streamSources(androidContext())).build()).apply { addListener(PlayerRadio(this, get())) } }

    viewModelOf(::UiViewModel)
    viewModelOf(::ExtensionsViewModel)
    viewModelOf(::ExtensionInfoViewModel)
    viewModelOf(::LoginUserListViewModel)
    viewModelOf(::LoginViewModel)
    viewModelOf(::AddViewModel)
    viewModelOf(::FeedViewModel)
    // The downloads folder sits in the app's internal files directory; building the File object
    // does not create the folder on disk.
    viewModel { DownloadViewModel(get(), File(androidContext().filesDir, "downloads")) }
    // The browser of each new PlayerViewModel is set to the one ShufflePlayer single, so view
    // models made for different screens all control the same player.
    viewModel { PlayerViewModel().apply { browser.value = get<ShufflePlayer>() } }
    viewModelOf(::SearchViewModel)
    viewModelOf(::TrackInfoViewModel)
    viewModelOf(::LyricsViewModel)
    viewModelOf(::CreatePlaylistViewModel)
    viewModelOf(::MediaViewModel)
    viewModelOf(::DeletePlaylistViewModel)
    viewModelOf(::EditPlaylistViewModel)
    viewModelOf(::SaveToPlaylistViewModel)
}
