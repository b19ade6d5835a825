/*
 * Converts scraped list entries and home-recommendation responses into the app's Album, Artist and
 * Track models, and supplies the fixed category paths for the library. toAlbum turns the entry's
 * link into an id and works out a cover URL, then builds a book album from both. toArtist and
 * toTrack copy the same fields of one recommendation response into different models. The object
 * keeps no state, so calls can come in any order.
 */
package dev.valvimex.echo.extensions.builtin.TingShu13.model

import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.ImageHolder.Companion.toImageHolder
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.extensions.builtin.yuntu.model.HomeRecommendListResponse
import okhttp3.HttpUrl.Companion.toHttpUrl

object TingShu13Converter {
    /**
     * Keys are site path templates and values are the category display names; mapOf keeps this
     * listing order when iterated.
     */
    fun getLibraryTypes(): Map<String, String> = mapOf(
        "/book/xhqh/lastupdate/page.html" to "玄幻奇幻",
        "/book/ysyz/lastupdate/page.html" to "影视原著",
        "/book/wxxx/lastupdate/page.html" to "武侠仙侠",
        "/book/cyjk/lastupdate/page.html" to "穿越架空",
        "/book/xytl/lastupdate/page.html" to "悬疑推理",
        "/book/khjj/lastupdate/page.html" to "科幻竞技",
        "/book/lsjs/lastupdate/page.html" to "历史军事",
        "/book/xdyq/lastupdate/page.html" to "现代言情",
        "/book/qcxy/lastupdate/page.html" to "青春校园",
        "/book/hxyq/lastupdate/page.html" to "幻想言情",
        "/book/gdyq/lastupdate/page.html" to "古代言情",
        "/book/wxmz/lastupdate/page.html" to "文学名著",
        "/book/xcsh/lastupdate/page.html" to "乡村生活",
        "/book/ertong/lastupdate/page.html" to "儿童频道",
        "/book/xsqy/lastupdate/page.html" to "相声曲艺"
    )

    fun toAlbum(album: ListData): Album {
        // Absolute links are reduced to their path so the id stays site-relative
        val id = if (album.link.startsWith("http")) {
            try {
                album.link.toHttpUrl().encodedPath
            } catch (e: Exception) {
                album.link
            }
        } else {
            album.link
        }

        val finalImageUrl = if (album.imageUrl.isNotEmpty()) {
            if (album.imageUrl.startsWith("http")) album.imageUrl
            else if (album.imageUrl.startsWith("/")) "https://m.ting13.cc" + album.imageUrl
            else album.imageUrl
        } else {
            "https://www.ting39.com/favicon39.ico"
        }
        // The single artist has an empty id and takes the album title as its name, so it carries
        // no separate artist identity.
        return Album(
            id = id,
            title = album.title,
            type = Album.Type.Book,
            cover = finalImageUrl.toImageHolder(),
            artists = listOf(
                Artist(
                    id = "",
                    name = album.title,
                    cover = finalImageUrl.toImageHolder(),
                    background = finalImageUrl.toImageHolder()
                )
            ),
            description = "",
            background = finalImageUrl.toImageHolder(),
            subtitle = "",
        )
    }

    /**
     * The summary becomes the subtitle, and one cover URL serves as both cover and background.
     */
    fun toArtist(album: HomeRecommendListResponse): Artist {
        return Artist(
            id = album.id,
            name = album.name,
            cover = album.cover.toImageHolder(),
            background = album.cover.toImageHolder(),
            subtitle = album.summary
        )
    }

    /**
     * Uses the same field mapping as toArtist, only producing a Track.
     */
    fun toTrack(album: HomeRecommendListResponse): Track {
        return Track(
            id = album.id,
            title = album.name,
            cover = album.cover.toImageHolder(),
            background = album.cover.toImageHolder(),
            subtitle = album.summary
        )
    }

}
