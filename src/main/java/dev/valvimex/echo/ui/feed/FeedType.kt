/*
 * Models the kinds of entry a feed can show as a sealed set of serializable variants, each
 * carrying the feed and extension ids, optional context and tab, and the model it wraps. Every
 * variant exposes an id, an extras map and an Enum tag, so callers can tell entries apart without
 * checking the concrete class. Three of the four variants derive id and extras from their wrapped
 * shelf, track or media item, while Header takes its id directly. Header's more feed is transient,
 * so it is left out when serialized and comes back null.
 */
package dev.valvimex.echo.ui.feed

import dev.valvimex.echo.common.models.EchoMediaItem
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Track
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

sealed interface FeedType {
    val extId: String
    val id: String
    /**
     * Each class fixes this to its own matching constant, giving a plain value to switch on.
     */
    val type: Enum
    val extras: Map<String, String>?

    @Serializable
    data class Header(
        val feedId: String,
        override val extId: String,
        val context: EchoMediaItem?,
        val tabId: String?,
        override val id: String,
        val title: String,
        val subtitle: String? = null,
        @Transient val more: Feed<*>? = null,
        val tracks: List<EchoMediaItem>? = null,
    ) : FeedType {
        // Kept out of the constructor so equals, hashCode and toString ignore them
        override val type: Enum = Enum.Header
        // Mutable and null until assigned after construction, since no constructor argument sets
        // it.
        override var extras: Map<String, String>? = null
    }

    /**
     * Type, id and extras are constructor parameters with defaults here, so unlike MediaGrid they
     * count in equality, and passing an id overrides the shelf's.
     */
    @Serializable
    data class HorizontalList(
        val feedId: String,
        override val extId: String,
        val context: EchoMediaItem?,
        val tabId: String?,
        val shelf: Shelf.Lists<Unit>,
        override val id: String = shelf.id,
        override val type: Enum = Enum.HorizontalList,
        override val extras: Map<String, String>? = shelf.extras,
    ) : FeedType

    /**
     * Follows the HorizontalList pattern, with id and extras defaulting to the track's own.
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
     * Has one constant per variant, each named after its class.
     */
    enum class Enum {
        Header, HorizontalList, MediaGrid, Video
    }
}
