package dev.valvimex.echo.ui.media

import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.FollowClient
import dev.valvimex.echo.common.clients.HideClient
import dev.valvimex.echo.common.clients.LikeClient
import dev.valvimex.echo.common.clients.SaveClient
import dev.valvimex.echo.common.models.EchoMediaItem
import kotlin.coroutines.Continuation

/**
 * Builds the getIf block [blockId] of a media screen: it reads one state of [item] from the client when the client
 * supports it, and gives null when it does not. Blocks 1 to 15 come in three runs of five, each run reading whether
 * the item is hidden, saved, followed, its followers and whether it is liked. [continuation] is not used.
 */
@Suppress("UNUSED_PARAMETER")
fun getIfBlock(continuation: Continuation<*>?, item: EchoMediaItem, blockId: Int): suspend (ExtensionClient) -> Any? =
    { client ->
        when (blockId % 5) {
            1 -> (client as? HideClient)?.isHidden(item)
            2 -> (client as? SaveClient)?.isSaved(item)
            3 -> (client as? FollowClient)?.isFollowing(item)
            4 -> (client as? FollowClient)?.getFollowers(item)
            else -> (client as? LikeClient)?.isLiked(item)
        }
    }
