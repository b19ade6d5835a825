/*
 * Suspending wrapper that just calls startRadio on the given radio.
 */
package dev.valvimex.echo.playback.listener

internal class PlayerRadioOnTimelineChanged(private val radio: PlayerRadio) {
    /**
     * Returns whatever startRadio returns.
     */
    suspend fun run() = with(radio) {
        startRadio()
    }
}
