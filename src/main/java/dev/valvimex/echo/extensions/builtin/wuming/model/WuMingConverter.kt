/*
 * Turns scraped list entries into the app's common Album, Artist, Playlist and Track models, and
 * supplies fixed category maps for the radio and music libraries. Each converter takes the entry's
 * link as the model id and its title as the name. The object holds no state, so its methods can be
 * called in any order.
 */
package dev.valvimex.echo.extensions.builtin.wuming.model

import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.ImageHolder.Companion.toImageHolder
import dev.valvimex.echo.common.models.Playlist
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.models.Track

// 独立对象，不依赖WuMingExtension实例
object WuMingConverter {

    // RADIO分类
    fun getRadioLibraryTypes(): Map<String, String> {
        // Keys are category codes and values are display labels; mapOf keeps insertion order, so
        // labels appear as listed.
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

    // 音乐分类
    fun getLibraryTypes(): Map<String, String> {
        // The key "index" also appears in the radio map but carries a different label here.
        return mapOf(
            // 基础推荐
            "index" to "推荐",
            "hot" to "热门",

            // 专区分类
            "ktv" to "KTV专场",
            "jyjd" to "国语经典",
            "sqtj" to "睡前推荐",
            "cyjx" to "纯音乐",
            "ydbb" to "运动必备",
            "wlsg" to "网络伤感",
            "dpjx" to "店铺精选",

            // 风格专区
            "lxzq" to "流行专区",
            "dyzq" to "电子专区",
            "ygzq" to "摇滚专区",
            "soul" to "Soul专区",
            "myzq" to "民谣专区",
            "djgq" to "DJ歌曲",
            "gdzq" to "古典专区",
            "xczq" to "乡村专区",
            "jszq" to "爵士专区",

            // 年代分类
            "qlhou" to "70后",
            "blhou" to "80后",
            "jlhou" to "90后",
            "llhou" to "00后"
        )
    }

    /**
     * The album is typed as a book, and its single artist takes the album's own title with an
     * empty id. The unnamed arguments fill constructor slots by position, so they must follow the
     * parameter order.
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
                null,
                album.imageUrl.toImageHolder(),
                emptyList(),
                null,
                emptyMap()
            )
        ),
        null,
        null,
        null,
        "",
        album.imageUrl.toImageHolder(),
        null,
        false,
        "",
        emptyMap()
    )

    /**
     * The one image URL serves as both cover and background.
     */
    fun toArtist(album: ListData) = Artist(
        id = album.link,
        name = album.title,
        cover = album.imageUrl.toImageHolder(),
        background = album.imageUrl.toImageHolder(),
        extras = emptyMap()
    )

    /**
     * Only link and title come from the entry; both positional flags are false, and no cover is
     * set.
     */
    fun toPlaylist(item: ListData) = Playlist(
        id = item.link,
        title = item.title,
        false,
        false
    )

    /**
     * A single server streamable reuses the link as its id with quality 0, so one link identifies
     * both the track and its stream.
     */
    fun toTrack(item: ListData) = Track(
        id = item.link,
        title = item.title,
        cover = item.imageUrl.toImageHolder(),
        streamables = listOf(
            Streamable.server(
                id = item.link,
                quality = 0,
                title = "播放"
            )
        )
    )
}
