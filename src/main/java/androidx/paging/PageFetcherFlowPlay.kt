// App code that the shrinker placed under a paging class's name: what the player screen asks of the player.
package androidx.paging

import androidx.media3.common.Player
import kotlin.coroutines.Continuation

/** Body 5, the only one the app holds, runs for every [classId]: play the queue's track at [index]. The other bodies took [flag]. */
class `PageFetcher$flow$1$1`(
    private val index: Int,
    completion: Continuation<*>?,
    val classId: Int,
    val flag: Boolean,
) : suspend (Player) -> Unit {
    override suspend fun invoke(player: Player) {
        player.seekToDefaultPosition(index)
        player.play()
    }
}
