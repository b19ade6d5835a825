package dev.valvimex.echo.ui.feed

import dev.valvimex.echo.common.models.EchoMediaItem
import dev.valvimex.echo.common.models.Track
import kotlinx.serialization.Serializable

sealed interface FeedType {

    /**
     * Unlike MediaGrid, id, type and extras are constructor parameters here, so callers can
     * override them and they count in equals and hashCode.
     */
    @Serializable
    data class Video(
        val feedId: String,
        override val extId: String,
        val context: EchoMediaItem?,
        val tabId: String?,
        val item: Track,
        override val type: Enum = Enum.Video,
        override val id: String = item.id,
        override val extras: Map<String, String>? = item.extras
    ) : FeedType


    @Serializable
    data class MediaGrid(
        val feedId: String,
        override val extId: String,
        val context: EchoMediaItem?,
        val tabId: String?,
        val item: EchoMediaItem,
        val number: Int? = null,
    ) : FeedType {
        // Declared in the body so they stay out of equals, hashCode and toString
        override val id: String = item.id
        override val type: Enum = Enum.MediaGrid
        override val extras: Map<String, String>? = item.extras
    }

    /**
     * One constant per implementing class; a new FeedType needs its own constant.
     */
    enum class Enum {
        MediaGrid, Video
    }

    val extId: String
    val type: Enum
    val id: String
    val extras: Map<String, String>?
}
