/*
 * Turns ListData entries into the app's Album, Artist, Playlist and Track models, and supplies
 * fixed category tables. Every conversion uses the entry's link as the id, so one entry keeps the
 * same id whichever model it becomes.
 */
package dev.valvimex.echo.extensions.builtin.aiting.model

import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.ImageHolder.Companion.toImageHolder
import dev.valvimex.echo.common.models.Playlist
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.models.Track

object AiTingConverter {

    /**
     * Keys are category slugs and values are Chinese display labels. mapOf keeps insertion order,
     * so iteration follows the order written here.
     */
    fun getLibraryTypes(): Map<String, String> {
        return mapOf(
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

    /**
     * Same slug-to-label shape as the music table; the two share only the index key.
     */
    fun getRadioLibraryTypes(): Map<String, String> {
        return mapOf(
            "index" to "最新",
            "novel" to "有声小说",
            "xiangyi" to "相声",
            "yingshi" to "影视",
            "talkshow" to "脱口秀",
            "history" to "历史",
            "children" to "儿童",
            "tuili" to "推理"
        )
    }

    /**
     * The artist list holds one placeholder Artist with an empty id that reuses the album title
     * and image.
     */
    fun toAlbum(album: ListData) = Album(
        id = album.link,
        title = album.title,
        type = Album.Type.Book,
        cover = album.imageUrl.toImageHolder(),
        artists = listOf(Artist("", album.title, cover = album.imageUrl.toImageHolder())),
        description = "",
        subtitle = ""
    )

    /**
     * The id comes from link, the name from title.
     */
    fun toArtist(album: ListData) = Artist(
        id = album.link,
        name = album.title,
        cover = album.imageUrl.toImageHolder()
    )

    fun toPlaylist(item: ListData) = Playlist(
        id = item.link,
        title = item.title,
        isEditable = false,
        isPrivate = false
    )

    /**
     * The link serves both as the track id and as the id of its only server streamable, which has
     * quality 0 and a fixed label.
     */
    fun toTrack(item: ListData) = Track(
        id = item.link,
        title = item.title,
        streamables = listOf(
            Streamable.server(item.link, 0, "播放")
        )
    )
}
