/*
 * Returns nullable lyrics from androidED's getActualLyrics, given the context plus downLyrics,
 * syncLyrics and downFallbackLyrics.
 */
package dev.valvimex.echo.extensions.builtin.download.tasks

import dev.valvimex.echo.common.models.DownloadContext
import dev.valvimex.echo.common.models.Lyrics

internal suspend fun Tag.fetchFinalLyrics(
    context: DownloadContext
): Lyrics? = androidED.run {
    getActualLyrics(context, downLyrics, syncLyrics, downFallbackLyrics)
}
