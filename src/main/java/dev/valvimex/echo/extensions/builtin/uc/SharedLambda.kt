/*
 * Routes one argument to one of many static helpers across the built-in extensions, chosen by the
 * numeric id given at construction. Callers hard-code the ids: SaavnApi uses 8, RadioExtension
 * uses 13 and 14, WuMingApi uses 20 and WuYouApi uses 21. Renumbering a branch therefore sends
 * those callers to a different helper. The JSON ids are passed as Json builder actions, and the
 * other ids are invoked directly on a value.
 */
package dev.valvimex.echo.extensions.builtin.uc

import androidx.sqlite.SQLiteConnection

import dev.valvimex.echo.extensions.builtin.iptv.IPTVExtension
import dev.valvimex.echo.extensions.builtin.iptv.Playlist
import dev.valvimex.echo.extensions.builtin.kugou.KugouExtension
import dev.valvimex.echo.extensions.builtin.lrclib.LrcLibExtension
import dev.valvimex.echo.extensions.builtin.quark.QuarkApi
import dev.valvimex.echo.extensions.builtin.saavn.saavn.NewReleaseApi
import dev.valvimex.echo.extensions.builtin.saavn.saavn.SaavnApi
import dev.valvimex.echo.extensions.builtin.saavn.saavn.TrendingAlbumApi
import dev.valvimex.echo.extensions.builtin.saavn.saavn.TrendingApi
import dev.valvimex.echo.extensions.builtin.shidai.ShiDaiApi
import dev.valvimex.echo.extensions.builtin.test.IHeartExtension
import dev.valvimex.echo.extensions.builtin.test.RadioExtension
import dev.valvimex.echo.extensions.builtin.test.TuneinExtension
import dev.valvimex.echo.extensions.builtin.unified.UnifiedDatabase_PlaylistDao_Impl
import dev.valvimex.echo.extensions.builtin.webdav.WebDavApi
import dev.valvimex.echo.extensions.builtin.wuming.WuMingApi
import dev.valvimex.echo.extensions.builtin.wuyou.WuYouApi
import dev.valvimex.echo.extensions.builtin.yeet.DabYeetExtension
import dev.valvimex.echo.extensions.builtin.yeet.models.SearchResponse
import dev.valvimex.echo.extensions.builtin.yeet.network.BaseHttpClient
import dev.valvimex.echo.extensions.builtin.yuntu.YunTuApi

import kotlinx.serialization.json.JsonBuilder

// Shared single-argument function; classId selects which target is invoked.
class SharedLambda(val classId: Int) : (Any?) -> Any? {

    /**
     * Each branch casts obj to the type its helper takes, so a wrong argument for the id throws
     * ClassCastException. Ids whose helper returns nothing yield Unit.
     */
    override fun invoke(obj: Any?): Any? {
        return when (classId) {
            // Ids 0, 4 to 13, 16, 19 to 21 and 26 to 28 all take a JsonBuilder and pass it to that
            // class's configureJson.
            0 -> UCApi.configureJson(obj as JsonBuilder)
            // Ids 1 to 3 each take an IPTV Playlist.
            1 -> IPTVExtension.playlistCategoryId(obj as Playlist)
            2 -> IPTVExtension.playlistCategoryName(obj as Playlist)
            3 -> IPTVExtension.playlistUrl(obj as Playlist)
            4 -> KugouExtension.configureJson(obj as JsonBuilder)
            5 -> LrcLibExtension.configureJson(obj as JsonBuilder)
            6 -> QuarkApi.configureJson(obj as JsonBuilder)
            7 -> NewReleaseApi.configureJson(obj as JsonBuilder)
            8 -> SaavnApi.configureJson(obj as JsonBuilder)
            9 -> TrendingAlbumApi.configureJson(obj as JsonBuilder)
            10 -> TrendingApi.configureJson(obj as JsonBuilder)
            11 -> ShiDaiApi.configureJson(obj as JsonBuilder)
            12 -> IHeartExtension.configureJson(obj as JsonBuilder)
            13 -> RadioExtension.configureJson(obj as JsonBuilder)
            // RadioExtension.loadTracks maps each fetched Station through this id and casts the
            // result to Track.
            14 -> RadioExtension.homeStreamingMediaMapper(obj as RadioExtension.Station)
            // Takes a listener name and returns a User whose id and name are both that name.
            15 -> RadioExtension.loginInfoMapper(obj as String)
            16 -> TuneinExtension.configureJson(obj as JsonBuilder)
            // Ids 17 and 18 run on an open SQLiteConnection. Id 17 yields the newest playlist
            // change time as a Long, or 0 when no playlist exists. Id 18 yields the playlists with
            // their track counts, most recently changed first.
            17 -> UnifiedDatabase_PlaylistDao_Impl.updateTimeInMillsQuery(obj as SQLiteConnection)
            18 -> UnifiedDatabase_PlaylistDao_Impl.listAllWithCountQuery(obj as SQLiteConnection)
            19 -> WebDavApi.configureJson(obj as JsonBuilder)
            20 -> WuMingApi.configureJson(obj as JsonBuilder)
            21 -> WuYouApi.configureJson(obj as JsonBuilder)
            // Ids 22 to 25 each take a SearchResponse.
            22 -> DabYeetExtension.firstTrackId(obj as SearchResponse)
            23 -> DabYeetExtension.firstTrackAlbumId(obj as SearchResponse)
            24 -> DabYeetExtension.firstTrackArtistId(obj as SearchResponse)
            25 -> DabYeetExtension.firstAlbumId(obj as SearchResponse)
            26 -> DabYeetExtension.configureJson(obj as JsonBuilder)
            27 -> BaseHttpClient.configureJson(obj as JsonBuilder)
            // Id 28 is the last id with its own branch. Every other id, including 29 and above and
            // any negative id, falls to the else branch and must be given a Byte.
            28 -> YunTuApi.configureJson(obj as JsonBuilder)
            else -> YunTuApi.formatByte(obj as Byte)
        }
    }
}
