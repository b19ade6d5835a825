/*
 * Declares the capabilities an extension's client can offer: home, search and library feeds,
 * tracks, albums, radios and lyrics. Each capability is its own interface, so a client implements
 * only what it supports. Every call suspends, and feeds come back unloaded, to be paged in later.
 */
package dev.valvimex.echo.common.clients

import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Lyrics
import dev.valvimex.echo.common.models.Radio
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.models.Track

interface HomeFeedClient {
    suspend fun loadHomeFeed(): Feed<Shelf>
}

interface SearchFeedClient {
    suspend fun loadSearchFeed(query: String): Feed<Shelf>
}

interface LibraryFeedClient {
    suspend fun loadLibraryFeed(): Feed<Shelf>
}

interface TrackClient {
    suspend fun loadTrack(track: Track, isDownload: Boolean): Track
    suspend fun loadStreamableMedia(streamable: Streamable, isDownload: Boolean): Streamable.Media
    /**
     * May return null, so callers must allow for a track that has no related feed.
     */
    suspend fun loadFeed(track: Track): Feed<Shelf>?
}

interface AlbumClient {
    suspend fun loadAlbum(album: Album): Album

    /** Null when the album has no track list. */
    suspend fun loadTracks(album: Album): Feed<Track>?
    suspend fun loadFeed(album: Album): Feed<Shelf>?
}

interface RadioClient {
    suspend fun loadRadio(radio: Radio): Radio
    /**
     * Unlike AlbumClient.loadTracks, this never returns null; a radio always has a track feed.
     */
    suspend fun loadTracks(radio: Radio): Feed<Track>
}

interface LyricsClient {
    /** The lyrics found for a track, best first. */
    suspend fun searchTrackLyrics(track: Track): List<Lyrics>
}
