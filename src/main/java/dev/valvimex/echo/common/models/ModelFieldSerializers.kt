/*
 * Returns, for an integer id, the serializer of one model field: string lists and maps, enums,
 * image holders, media items, artists, tracks, categories or quick search items. Each invoke
 * builds a new serializer where a constructor is called. Ids are never checked: anything that
 * matches no branch falls to the Streamable.MediaType enum. The file-level suppressions let it use
 * the internal serializer classes of kotlinx.serialization directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package dev.valvimex.echo.common.models

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.LinkedHashMapSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

/** Gives the serializer of one of the models' fields; [classId] picks which. */
class ModelFieldSerializers(val classId: Int) : () -> KSerializer<out Any?> {
    override fun invoke(): KSerializer<out Any?> {
        // Several ids give the same serializer, so an id names a field, not a type: 2, 7, 11, 13,
        // 17, 19, 22, 25 and 28 are all string-to-string maps.
        return when (classId) {
            0 -> ImageHolder.Companion.serializer()
            // Lists decode as ArrayList.
            1 -> ArrayListSerializer(StringSerializer)
            // LinkedHashMap keeps the keys in the order they appear in the JSON.
            2 -> LinkedHashMapSerializer(
                StringSerializer,
                StringSerializer,
            )

            // An enum serializer built this way writes each constant by its name, so GET is
            // written as "GET". The first argument is the serial name.
            3 -> createSimpleEnumSerializer(
                "dev.valvimex.echo.common.models.NetworkRequest.Method",
                NetworkRequest.Method.values(),
            )

            4 -> ImageHolder.Companion.serializer()
            5 -> ArrayListSerializer(Artist.serializer())
            6 -> ImageHolder.Companion.serializer()
            7 -> LinkedHashMapSerializer(
                StringSerializer,
                StringSerializer,
            )

            8 -> ArrayListSerializer(Artist.serializer())
            // This builds QuickSearchItem's polymorphic serializer by hand. Subclasses and
            // serializers are paired by position, with Media first in both arrays. The annotation
            // makes JSON carry the subclass in quickSearchItemType, for example
            // {"quickSearchItemType":"dev.valvimex.echo.common.models.QuickSearchItem.Query","query":"rock"}.
            9 -> SealedClassSerializer(
                "dev.valvimex.echo.common.models.QuickSearchItem",
                QuickSearchItem::class,
                arrayOf(QuickSearchItem.Media::class, QuickSearchItem.Query::class),
                arrayOf(
                    QuickSearchItem.Media.serializer(),
                    QuickSearchItem.Query.serializer()
                ),
                arrayOf<Annotation>(
                    QuickSearchItemQueryClassDiscriminator("quickSearchItemType")
                ),
            )

            // This is the polymorphic serializer, so the item's subclass is read from its
            // mediaItemType field.
            10 -> EchoMediaItem.Companion.serializer()
            11 -> LinkedHashMapSerializer(
                StringSerializer,
                StringSerializer,
            )

            12 -> ArrayListSerializer(Artist.serializer())
            13 -> LinkedHashMapSerializer(
                StringSerializer,
                StringSerializer,
            )

            14 -> ArrayListSerializer(Artist.serializer())
            15 -> ImageHolder.Companion.serializer()
            16 -> ImageHolder.Companion.serializer()
            17 -> LinkedHashMapSerializer(
                StringSerializer,
                StringSerializer,
            )

            18 -> EchoMediaItem.Companion.serializer()
            19 -> LinkedHashMapSerializer(
                StringSerializer,
                StringSerializer,
            )

            // A category's feed is transient, so only its id and title are written.
            20 -> ArrayListSerializer(Shelf.Category.serializer())
            // Ids 21, 24 and 27 give the same Linear/Grid serializer.
            21 -> createSimpleEnumSerializer(
                "dev.valvimex.echo.common.models.Shelf.Lists.Type",
                Shelf.Lists.Type.values(),
            )

            22 -> LinkedHashMapSerializer(
                StringSerializer,
                StringSerializer,
            )

            // The list may mix media types; each element carries its own discriminator.
            23 -> ArrayListSerializer(EchoMediaItem.Companion.serializer())
            24 -> createSimpleEnumSerializer(
                "dev.valvimex.echo.common.models.Shelf.Lists.Type",
                Shelf.Lists.Type.values(),
            )

            25 -> LinkedHashMapSerializer(
                StringSerializer,
                StringSerializer,
            )

            26 -> ArrayListSerializer(Track.serializer())
            27 -> createSimpleEnumSerializer(
                "dev.valvimex.echo.common.models.Shelf.Lists.Type",
                Shelf.Lists.Type.values(),
            )

            28 -> LinkedHashMapSerializer(
                StringSerializer,
                StringSerializer,
            )

            else -> createSimpleEnumSerializer(
                "dev.valvimex.echo.common.models.Streamable.MediaType",
                Streamable.MediaType.values(),
            )
        }
    }
}
