/*
 * Turns one home-recommendation list entry into an Album, Artist or Track for the app, and
 * supplies fixed id-to-label maps for the home library and recommend categories. Every converter
 * uses the entry's cover for both cover and background. The object holds no state between calls.
 */
package dev.valvimex.echo.extensions.builtin.yuntu.model

import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.ImageHolder.Companion.toImageHolder
import dev.valvimex.echo.common.models.Track

object YunTuConverter {

    // 首页馆藏类型映射
    fun getHomeLibraryTypes(): Map<String, String> {
        // Keys are category id strings and values are display labels; mapOf keeps insertion order,
        // so callers iterate labels as listed.
        return mapOf(
                "197" to "豆瓣高分",
                "195" to "广播剧",
                "334" to "侠义江湖",
                "214" to "怪奇物语",
                "198" to "影视同期",
                "212" to "古风古韵",
                "201" to "世界名著",
                "202" to "中国文学",
                "204" to "外国文学",
                "572" to "远读重洋",
                "246" to "儿童文学",
                "208" to "科幻世界",
                "241" to "通俗经济",
                "209" to "悬疑推理",
                "2221" to "获奖典藏",
                "2400" to "大奖佳作",
                "1667" to "人气畅销",
                "2087" to "英语进阶"
        )
    }

    //首页推荐类型
    fun getHomeRecommendTypes(): Map<String, String> {
        // Keys here are word codes rather than numeric ids.
        return mapOf(
                "newest" to "新书上架",
                "hottest" to "热度排行"
        )
    }

    // 专辑映射到Album
    fun toAlbum(album: HomeRecommendListResponse): Album {
        // The entry's own name becomes the artist name, so the album credits one artist named
        // after itself.
        val bookArtist = Artist(
                id = "",
                name = album.name,
                cover = album.cover.toImageHolder(),
                null,
                background = album.cover.toImageHolder(),
                listOf(),
                description = null,
                extras = mapOf()

        )

        // Unnamed arguments are matched by position, so this call depends on Album's parameter
        // order.
        return Album(
                id = album.id,
                title = album.name,
                type = Album.Type.Book,
                cover = album.cover.toImageHolder(),
                artists = listOf(bookArtist),
                null,
                null,
                null,
                description = album.summary,
                background = album.cover.toImageHolder(),
                null,
                false,
                "",
                extras = mapOf()
        )
    }

    // 专辑映射到Artist
    fun toArtist(album: HomeRecommendListResponse): Artist {
        // Unlike the artist built in toAlbum, this one carries the entry's id and summary.
        return Artist(
                id = album.id,
                name = album.name,
                cover = album.cover.toImageHolder(),
                background = album.cover.toImageHolder(),
                description = album.summary,
                extras = mapOf()
        )

    }


    fun toTrack(album: HomeRecommendListResponse): Track {
        // The whole entry becomes one track with the same id, its name as title.
        return Track(
                id = album.id,
                title = album.name,
                cover = album.cover.toImageHolder(),
                background = album.cover.toImageHolder(),
                description = album.summary,
                extras = mapOf()
        )
    }
}
