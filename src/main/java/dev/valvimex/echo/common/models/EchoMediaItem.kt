/*
 * Defines the media items that extensions return and that shelves show. The hierarchy is sealed
 * and serializable, so JSON names each item's subclass in a mediaItemType field. The is-checks
 * tell which actions a given item supports, matching the client interfaces that carry those
 * actions. Every subclass has default values for all fields except its identity and name, so JSON
 * that holds only those still decodes.
 */
package dev.valvimex.echo.common.models

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/** Anything that a shelf can show: a track, an album, an artist, a playlist or a radio. */
// Items have a property named type, so the class discriminator needs another name
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@JsonClassDiscriminator("mediaItemType")
sealed class EchoMediaItem {
    abstract val id: String
    /**
     * Every subclass defaults this to an empty map, so it can be left out of JSON.
     */
    abstract val extras: Map<String, String>

    /** Whether the item can be saved to the library. */
    fun isSaveable(): Boolean = this is Album || this is Playlist || this is Radio

    /** Whether the item can be hidden from feeds. */
    fun isHideable(): Boolean = this is Track || this is Album || this is Artist || this is Playlist

    /**
     * Only artists can be followed, which matches what FollowClient asks about.
     */
    fun isFollowable(): Boolean = this is Artist

    /**
     * Only tracks can be liked, which matches LikeClient.
     */
    fun isLikeable(): Boolean = this is Track

    /**
     * For example, a Track with id "1" and title "a" becomes Shelf.Item holding that same track.
     */
    fun toShelf(): Shelf = Shelf.Item(this)
}

/**
 * Only id and title are required when decoding; every other field falls back to its default.
 */
@Serializable
data class Track(
    override val id: String,
    val title: String,
    val type: Type = Type.Song,
    val cover: ImageHolder? = null,
    val artists: List<Artist> = emptyList(),
    val album: Album? = null,
    val duration: Long? = null,
    val releaseDate: String? = null,
    val description: String? = null,
    val genre: String? = null,
    val language: String? = null,
    val background: ImageHolder? = null,
    val tags: List<String> = emptyList(),
    val plays: Long? = null,
    val trackNumber: Int? = null,
    val discNumber: Int? = null,
    val lyricsId: String? = null,
    val isExplicit: Boolean = false,
    val subtitle: String? = null,
    override val extras: Map<String, String> = emptyMap(),
    val playable: Playable = Playable.Yes,
    val streamables: List<Streamable> = emptyList(),
) : EchoMediaItem() {
    /**
     * With one constant, any other value in the JSON fails to decode.
     */
    enum class Type { Song }
    enum class Playable { Yes }
}

/**
 * The type is nullable and defaults to null, unlike Track's, so an album can have no type at all.
 */
@Serializable
data class Album(
    override val id: String,
    val title: String,
    val type: Type? = null,
    val cover: ImageHolder? = null,
    val artists: List<Artist> = emptyList(),
    val trackCount: Long? = null,
    val duration: Long? = null,
    val releaseDate: String? = null,
    val description: String? = null,
    val background: ImageHolder? = null,
    val label: String? = null,
    val isExplicit: Boolean = false,
    val subtitle: String? = null,
    override val extras: Map<String, String> = emptyMap(),
) : EchoMediaItem() {
    enum class Type { Book }
}

/**
 * Artists carry a name where the other items carry a title.
 */
@Serializable
data class Artist(
    override val id: String,
    val name: String,
    val cover: ImageHolder? = null,
    val subtitle: String? = null,
    val background: ImageHolder? = null,
    val genres: List<String> = emptyList(),
    val description: String? = null,
    override val extras: Map<String, String> = emptyMap(),
) : EchoMediaItem()

@Serializable
data class Playlist(
    override val id: String,
    val title: String,
    val isEditable: Boolean = false,
    val isPrivate: Boolean = false,
    val cover: ImageHolder? = null,
    override val extras: Map<String, String> = emptyMap(),
) : EchoMediaItem()

/**
 * Even the title has a default, so id is the only field required.
 */
@Serializable
data class Radio(
    override val id: String,
    val title: String = "",
    val cover: ImageHolder? = null,
    override val extras: Map<String, String> = emptyMap(),
) : EchoMediaItem()
