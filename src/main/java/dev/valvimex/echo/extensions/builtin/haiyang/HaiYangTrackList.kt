/*
 * Hands back the track list given at construction, as a suspend supplier.
 */
package dev.valvimex.echo.extensions.builtin.haiyang

import dev.valvimex.echo.common.models.Track

internal class HaiYangTrackList(private val tracks: List<Track>) : suspend () -> List<Track> {
    override suspend fun invoke(): List<Track> = tracks
}
