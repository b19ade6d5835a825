/*
 * Converts decoded Bookan list and playlist entries into the app's common Album, Artist and Track
 * models. toAlbum and toArtist read one ListData entry, use its link as the id and reuse its
 * imageUrl for every cover and background. toTrack pairs an existing Album with a PlaylistItem,
 * copies the album's cover and wraps the item's file URL as the track's only stream.
 */
package dev.valvimex.echo.extensions.builtin.bookan.model

import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.ImageHolder.Companion.toImageHolder
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.models.Track

object BookanConverter {

    // 分类 ID 映射
    val libraryTypes: Map<String, String>
        get() = mapOf(
            "1305" to "少年读物",
            "1304" to "儿童文学",
            "1320" to "国学经典",
            "1306" to "文艺少年",
            "1309" to "育儿心经",
            "1310" to "心理哲学",
            "1307" to "青春励志",
            "1312" to "历史小说",
            "1303" to "故事会",
            "1317" to "音乐戏剧",
            "1319" to "相声评书"
        )

    /**
     * The album's single artist gets an empty id and the list title as its name, so it does not
     * share the id that toArtist would give the same entry.
     */
    fun toAlbum(album: ListData): Album {
        return Album(
            id = album.link, // 使用链接作为 ID
            title = album.title,
            type = Album.Type.Book,
            cover = album.imageUrl.toImageHolder(),
            artists = listOf(
                Artist(
                    id = "",
                    name = album.title,
                    cover = album.imageUrl.toImageHolder(),
                    background = album.imageUrl.toImageHolder(),
                    extras = emptyMap()
                )
            ),
            isExplicit = false,
            description = "",
            subtitle = "",
            extras = emptyMap(),
            background = album.imageUrl.toImageHolder()
        )
    }

    /**
     * Both id and name come from the link, so for one entry this artist's id equals the id toAlbum
     * gives the album.
     */
    fun toArtist(album: ListData): Artist {
        return Artist(
            id = album.link,
            name = album.link,
            cover = album.imageUrl.toImageHolder(),
            background = album.imageUrl.toImageHolder(),
            extras = emptyMap()
        )
    }

    /**
     * The track id and its only stream use the same item.file URL, so two items with the same file
     * get the same id. Duration is left null.
     */
    fun toTrack(album: Album, item: PlaylistItem): Track {
        return Track(
            id = item.file,        // 使用音频 URL 作为 ID
            title = item.title,
            type = Track.Type.Song,
            cover = album.cover,
            album = album,         // 关联专辑
            duration = null,
            streamables = listOf(
                Streamable.server(item.file, 320, "音频")
            ),
            background = album.cover
        )
    }
}
