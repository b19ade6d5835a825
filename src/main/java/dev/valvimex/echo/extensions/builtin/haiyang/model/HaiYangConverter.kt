/*
 * Turns scraped list entries and recommendation responses into the app's Album, Artist and Track
 * models. It also supplies a fixed table of category ids and their display names. The object keeps
 * no state, so its functions can be called in any order. toAlbum derives an id from the entry link
 * and resolves one image for every picture slot, while toArtist and toTrack copy fields across.
 */
package dev.valvimex.echo.extensions.builtin.haiyang.model

import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.ImageHolder.Companion.toImageHolder
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.extensions.builtin.yuntu.model.HomeRecommendListResponse
import okhttp3.HttpUrl.Companion.toHttpUrl

object HaiYangConverter {
    /**
     * This is a getter, so each read builds a new map; keys are category ids as strings and values
     * are the names shown for them.
     */
    val libraryTypes: Map<String, String>
        get() = mapOf(
            "52" to "网络玄幻",
            "17" to "恐怖悬疑",
            "13" to "评书下载",
            "4" to "儿童读物",
            "7" to "相声戏曲",
            "12" to "传统武侠",
            "14" to "都市言情",
            "15" to "历史军事",
            "16" to "人物传记",
            "18" to "广播剧",
            "32" to "百家讲坛",
            "41" to "有声文学",
            "45" to "探险盗墓",
            "81" to "职场商战"
        )

    // Relative image paths are resolved against the site; a missing image falls back to its icon.
    fun toAlbum(album: ListData): Album = Album(
        id = if (album.link.startsWith("http")) {
            try { album.link.toHttpUrl().encodedPath } catch (_: Exception) { album.link }
        }else {
            album.link
        },
        title = album.title,
        type = Album.Type.Book,
        cover = (if (album.imageUrl.isNotEmpty()) {
            // This four-way image rule is written out again for the artist cover, the artist
            // background and the album background, so any change must go into all four places.
            if (album.imageUrl.startsWith("http")) {
                // An http or https value is used as is; a value like /c/1.jpg gets the site host
                // put in front, and any other non-empty value passes through unchanged.
                album.imageUrl
            } else if (album.imageUrl.startsWith("/")) {
                "http://m.ychy.org${album.imageUrl}"
            } else {
                album.imageUrl
            }
        } else {
            "https://www.ting39.com/favicon39.ico"
        }).toImageHolder(),
        artists = listOf(
            Artist(
                id = "",
                name = album.title,
                cover = (if (album.imageUrl.isNotEmpty()) {
                    // The single artist has an empty id and takes the album title as its name.
                    if (album.imageUrl.startsWith("http")) {
                        album.imageUrl
                    } else if (album.imageUrl.startsWith("/")) {
                        "http://m.ychy.org${album.imageUrl}"
                    } else {
                        album.imageUrl
                    }
                } else {
                    "https://www.ting39.com/favicon39.ico"
                }).toImageHolder(),
                background = (if (album.imageUrl.isNotEmpty()) {
                    if (album.imageUrl.startsWith("http")) {
                        album.imageUrl
                    } else if (album.imageUrl.startsWith("/")) {
                        "http://m.ychy.org${album.imageUrl}"
                    } else {
                        album.imageUrl
                    }
                } else {
                    "https://www.ting39.com/favicon39.ico"
                }).toImageHolder()
            )
        ),
        description = "",
        background = (if (album.imageUrl.isNotEmpty()) {
            if (album.imageUrl.startsWith("http")) {
                album.imageUrl
            } else if (album.imageUrl.startsWith("/")) {
                "http://m.ychy.org${album.imageUrl}"
            } else {
                album.imageUrl
            }
        } else {
            "https://www.ting39.com/favicon39.ico"
        }).toImageHolder(),
        subtitle = ""
    )

    /**
     * Uses the response cover as both cover and background, and its summary as the description.
     */
    fun toArtist(album: HomeRecommendListResponse): Artist {
        return Artist(
            id = album.id,
            name = album.name,
            cover = album.cover.toImageHolder(),
            background = album.cover.toImageHolder(),
            description = album.summary
        )
    }

    /**
     * Takes the same response shape as toArtist, but the Track gets no duration, date or play
     * count and an empty extras map.
     */
    fun toTrack(album: HomeRecommendListResponse): Track {
        return Track(
            id = album.id,
            title = album.name,
            cover = album.cover.toImageHolder(),
            releaseDate = null,
            description = album.summary,
            duration = null,
            background = album.cover.toImageHolder(),
            plays = null,
            isExplicit = false,
            extras = mapOf(),
        )
    }
}
