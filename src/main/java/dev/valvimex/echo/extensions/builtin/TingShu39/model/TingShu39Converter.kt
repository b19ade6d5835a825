/*
 * Converts scraped book listings and recommendation records into the app's Album, Artist and Track
 * models, and lists the browsable category pages. toAlbum reduces each listing link to its path
 * for the album id and resolves the cover against the site origin. toArtist and toTrack copy
 * recommendation fields across directly.
 */
package dev.valvimex.echo.extensions.builtin.TingShu39.model

import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.ImageHolder.Companion.toImageHolder
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.extensions.builtin.yuntu.model.HomeRecommendListResponse
import okhttp3.HttpUrl.Companion.toHttpUrl

object TingShu39Converter {

    /**
     * Keys are site-relative category paths and values their display labels; mapOf keeps insertion
     * order, so iteration follows this listing.
     */
    fun getLibraryTypes(): Map<String, String> = mapOf(
        "/book/xhqh/lastupdate/page.html" to "玄幻奇幻",
        "/book/ysyz/lastupdate/page.html" to "影视原著",  // 影视原著
        "/book/wxxx/lastupdate/page.html" to "武侠仙侠",
        "/book/cyjk/lastupdate/page.html" to "穿越架空",  // 穿越架空
        "/book/xytl/lastupdate/page.html" to "悬疑推理",
        "/book/khjj/lastupdate/page.html" to "科幻竞技",  // 科幻竞技
        "/book/lsjs/lastupdate/page.html" to "历史军事",  // 历史军事
        "/book/xdyq/lastupdate/page.html" to "现代言情",  // 现代言情
        "/book/qcxy/lastupdate/page.html" to "青春校园",  // 青春校园
        "/book/hxyq/lastupdate/page.html" to "幻想言情",  // 幻想言情
        "/book/gdyq/lastupdate/page.html" to "古代言情",  // 古代言情
        "/book/wxmz/lastupdate/page.html" to "文学名著",  // 文学名著
        "/book/xcsh/lastupdate/page.html" to "乡村生活",  // 乡村生活
        "/book/ertong/lastupdate/page.html" to "儿童频道",  // 儿童频道
        "/book/xsqy/lastupdate/page.html" to "相声曲艺"   // 相声曲艺
    )
    /**
     * Builds a book Album whose id is the path of the listing link, e.g. an absolute link ending
     * in "/book/1.html" yields "/book/1.html", while a relative link is kept as is.
     */
    fun toAlbum(album: ListData): Album {
        // Extract the path from a full URL, falling back to the raw link
        val pureLink = if (album.link.startsWith("http")) {
            // toHttpUrl throws on a malformed URL, so the catch keeps the raw link instead of
            // failing the conversion.
            try {
                album.link.toHttpUrl().encodedPath
            } catch (e: Exception) { album.link }
        } else album.link

        // Dynamic Cover Logic
        val finalCoverUrl = if (album.imageUrl.isNotEmpty()) {
            // Absolute URLs pass through, root-relative ones such as "/img/a.jpg" get the site
            // origin prepended, and any other relative form is left unchanged.
            if (album.imageUrl.startsWith("http")) {
                album.imageUrl
            } else if (album.imageUrl.startsWith("/")) {
                "https://www.ting39.com" + album.imageUrl
            } else {
                album.imageUrl
            }
        } else {
            // Default cover image for books that have no cover images
            "https://www.ting39.com/favicon39.ico"
        }

        // One cover serves as the album cover, the album background and the single artist's
        // images; that artist has an empty id and takes the book title as its name.
        return Album(
            id = pureLink,
            title = album.title,
            type = Album.Type.Book,
            cover = finalCoverUrl.toImageHolder(),
            artists = listOf(
                Artist(
                    id = "",
                    name = album.title,
                    cover = finalCoverUrl.toImageHolder(),
                    background = finalCoverUrl.toImageHolder()
                )
            ),
            description = "",
            background = finalCoverUrl.toImageHolder(),
            isExplicit = false,
            subtitle = ""
        )
    }

    /**
     * Uses the cover for both images and the summary as subtitle.
     */
    fun toArtist(album: HomeRecommendListResponse): Artist {
        return Artist(
            id = album.id,
            name = album.name,
            cover = album.cover.toImageHolder(),
            background = album.cover.toImageHolder(), subtitle = album.summary
        )
    }

    /**
     * Same field mapping as toArtist, but produces a Track that is marked not explicit.
     */
    fun toTrack(album: HomeRecommendListResponse): Track {
        return Track(
            id = album.id,
            title = album.name,
            cover = album.cover.toImageHolder(),
            background = album.cover.toImageHolder(), isExplicit = false, subtitle = album.summary
        )
    }
}
