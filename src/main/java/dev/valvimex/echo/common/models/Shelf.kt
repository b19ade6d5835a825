package dev.valvimex.echo.common.models

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator
import kotlinx.serialization.Transient

// Lists have a property named type, so the class discriminator needs another name
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@JsonClassDiscriminator("shelfType")
sealed class Shelf {
    /** A single media entry. */
    @Serializable
    data class Item(val media: EchoMediaItem) : Shelf()

    /** A folder the user can open; its [feed] is loaded when it is opened. */
    @Serializable
    data class Category(
        val id: String,
        val title: String,
        @Transient val feed: Feed<Shelf>? = null,
    ) : Shelf()

    /** A titled row or grid of items. */
    @Serializable
    sealed class Lists<T> : Shelf() {
        abstract val id: String
        abstract val title: String
        abstract val list: List<T>
        abstract val type: Type
        abstract val extras: Map<String, String>

        @Serializable
        data class Items(
            override val id: String,
            override val title: String,
            override val list: List<EchoMediaItem>,
            val subtitle: String? = null,
            override val type: Type = Type.Linear,
            override val extras: Map<String, String> = emptyMap(),
        ) : Lists<EchoMediaItem>()

        @Serializable
        data class Tracks(
            override val id: String,
            override val title: String,
            override val list: List<Track>,
            val subtitle: String? = null,
            override val type: Type = Type.Linear,
            override val extras: Map<String, String> = emptyMap(),
        ) : Lists<Track>()

        enum class Type { Linear, Grid }
    }
}
