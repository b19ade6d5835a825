/*
 * Turns a ListData entry (link, title, image URL) into the app's Track, Playlist, Artist or Album
 * model, and supplies fixed key-to-label category maps. Each converter uses the entry's link as
 * the model id and its image URL for the cover.
 */
package dev.valvimex.echo.extensions.builtin.wuyou.model

import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.ImageHolder.Companion.toImageHolder
import dev.valvimex.echo.common.models.Playlist
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.models.Track

object WuYouConverter {
    /**
     * The single server streamable is built from the same link as the id, so the track's identity
     * and its stream source are one string.
     */
    fun toTrack(item: ListData) = Track(
        id = item.link,
        title = item.title,
        cover = item.imageUrl.toImageHolder(),
        streamables = listOf(Streamable.server(item.link, 0, "播放"))
    )

    fun toPlaylist(item: ListData) = Playlist(
        id = item.link,
        title = item.title,
        isEditable = false,
        isPrivate = false,
        cover = item.imageUrl.toImageHolder()
    )

    /**
     * Cover and background are both built from the one image URL.
     */
    fun toArtist(album: ListData) = Artist(
        id = album.link,
        name = album.title,
        cover = album.imageUrl.toImageHolder(),
        background = album.imageUrl.toImageHolder()
    )

    /**
     * The album is typed Book, and its only artist reuses the album title and image with an empty
     * id; description and subtitle are empty strings.
     */
    fun toAlbum(album: ListData) = Album(
        id = album.link,
        title = album.title,
        type = Album.Type.Book,
        cover = album.imageUrl.toImageHolder(),
        artists = listOf(
            Artist(
                id = "",
                name = album.title,
                cover = album.imageUrl.toImageHolder(),
                background = album.imageUrl.toImageHolder()
            )
        ),
        description = "",
        background = album.imageUrl.toImageHolder(),
        subtitle = ""
    )

    /**
     * Kotlin's mapOf keeps insertion order, so iterating this map yields the categories in the
     * listed order, starting with "index".
     */
    fun getRadioLibraryTypes() = mapOf(
        "index" to "最新",
        "novel" to "有声小说",
        "xiangyi" to "相声",
        "yingshi" to "影视",
        "talkshow" to "脱口秀",
        "history" to "历史",
        "children" to "儿童",
        "tuili" to "推理"
    )

    /**
     * Pairs each key with its display label; iteration follows the written order, as with the map
     * above.
     */
    fun getLibraryTypes() = mapOf(
        "index" to "最新",
        "jingdian" to "经典",
        "ktv" to "KTV专场",
        "huaijiu" to "怀旧",
        "qingyinle" to "轻音乐",
        "chunyinle" to "纯音乐",
        "wangluo" to "网络",
        "shanggan" to "伤感",
        "fangsong" to "放松",
        "lizhi" to "励志",
        "zhiyu" to "治愈",
        "kaiche" to "开车",
        "yundong" to "运动",
        "shuiqian" to "睡前",
        "guangchangwu" to "广场舞"
    )
}
