/*
 * A quick-search suggestion, which is either a typed query or a media item.
 */
package dev.valvimex.echo.common.models

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * The JSON names each entry's subclass under quickSearchItemType instead of the default
 * discriminator key.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@JsonClassDiscriminator("quickSearchItemType")
sealed class QuickSearchItem {
    @Serializable
    data class Query(val query: String) : QuickSearchItem()

    @Serializable
    data class Media(val media: EchoMediaItem) : QuickSearchItem()
}
