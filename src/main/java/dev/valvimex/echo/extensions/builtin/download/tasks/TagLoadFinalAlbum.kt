/*
 * Delegates to loadAlbum with the given album extension and track, returning its possibly null
 * Album.
 */
package dev.valvimex.echo.extensions.builtin.download.tasks

import dev.valvimex.echo.common.Extension
import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Track

internal suspend fun Tag.loadFinalAlbum(albumExt: Extension<*>?, track: Track): Album? =
    loadAlbum(albumExt, track)
