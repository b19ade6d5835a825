package dev.valvimex.echo.common.clients

import dev.valvimex.echo.common.models.EchoMediaItem

/** A client whose users can hide items from their feeds. */
interface HideClient {
    suspend fun isHidden(item: EchoMediaItem): Boolean
}

/** A client whose users can save items to their library. */
interface SaveClient {
    suspend fun isSaved(item: EchoMediaItem): Boolean
}

/** A client whose users can follow artists. */
interface FollowClient {
    suspend fun isFollowing(item: EchoMediaItem): Boolean

    /** How many users follow [item], or null when the client does not know. */
    suspend fun getFollowers(item: EchoMediaItem): Long?
}

/** A client whose users can like tracks. */
interface LikeClient {
    suspend fun isLiked(item: EchoMediaItem): Boolean
}
