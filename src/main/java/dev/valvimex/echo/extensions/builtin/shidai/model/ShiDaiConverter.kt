/*
 * Turns ListData entries into the common Album, Artist, Playlist and Track models, and supplies
 * fixed maps from category keys to Chinese display labels for music and radio libraries. It keeps
 * no state; each converter reads only link, title and imageUrl, and uses link as the model id.
 */
package dev.valvimex.echo.extensions.builtin.shidai.model

import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.ImageHolder.Companion.toImageHolder
import dev.valvimex.echo.common.models.Playlist
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.models.Track

/**
 * 数据转换器
 */
object ShiDaiConverter {
    
    /**
     * mapOf keeps insertion order, so iterating the result yields categories in the order written
     * here; each call builds a new map.
     */
    fun getLibraryTypes(): Map<String, String> {
        return mapOf(
            "index" to "推荐",
            "hot" to "热门",
            "ktv" to "KTV专场",
            "jyjd" to "国语经典",
            "sqtj" to "睡前推荐",
            "cyjx" to "纯音乐",
            "ydbb" to "运动必备",
            "wlsg" to "网络伤感",
            "dpjx" to "店铺精选",
            "lxzq" to "流行专区",
            "dyzq" to "电子专区",
            "ygzq" to "摇滚专区",
            "soul" to "Soul专区",
            "myzq" to "民谣专区",
            "djgq" to "DJ歌曲",
            "gdzq" to "古典专区",
            "xczq" to "乡村专区",
            "jszq" to "爵士专区",
            "qlhou" to "70后",
            "blhou" to "80后",
            "jlhou" to "90后",
            "llhou" to "00后"
        )
    }
    
    /**
     * Same key-to-label form as getLibraryTypes; both maps share the "index" key, with different
     * labels.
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
     * The single artist reuses the album's own title and image with an empty id, and the
     * description and subtitle are empty strings.
     */
    fun toAlbum(album: ListData): Album {
        return Album(
            id = album.link,
            title = album.title,
            type = Album.Type.Book,
            cover = album.imageUrl.toImageHolder(),
            artists = listOf(Artist(
                id = "",
                name = album.title,
                cover = album.imageUrl.toImageHolder(),
                background = album.imageUrl.toImageHolder()
            )),
            description = "",
            background = album.imageUrl.toImageHolder(),
            subtitle = ""
        )
    }
    
    /**
     * The id comes from the link, the name from the title.
     */
    fun toArtist(album: ListData): Artist {
        // The cover and background both take the same image.
        return Artist(
            id = album.link,
            name = album.title,
            cover = album.imageUrl.toImageHolder(),
            background = album.imageUrl.toImageHolder()
        )
    }
    
    /**
     * Only the id and title are set; imageUrl is not carried over.
     */
    fun toPlaylist(item: ListData): Playlist {
        return Playlist(
            id = item.link,
            title = item.title
        )
    }
    
    /**
     * The one streamable gets the same link as its id, with quality 0.
     */
    fun toTrack(item: ListData): Track {
        return Track(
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
}
