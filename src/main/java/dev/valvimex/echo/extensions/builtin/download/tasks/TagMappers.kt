/*
 * A one-argument function whose mapping is set by classId: 0 uses mapArtistA, 1 and 2 give the
 * Artist name, 3 uses mapLyricsItem and any other id uses mapArtistB.
 */
package dev.valvimex.echo.extensions.builtin.download.tasks

import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.Lyrics

// Shared lambda whose behaviour is chosen by classId
class TagMappers(private val classId: Int) : Function1<Any?, Any?> {
    /**
     * An item of the wrong type throws ClassCastException.
     */
    override operator fun invoke(item: Any?): Any? = when (classId) {
        0 -> Tag.mapArtistA(item as Artist)
        1 -> (item as Artist).name
        2 -> (item as Artist).name
        3 -> Tag.mapLyricsItem(item as Lyrics.Item)
        else -> Tag.mapArtistB(item as Artist)
    }
}
