package dev.valvimex.echo.ui.media

import dev.valvimex.echo.common.Extension
import dev.valvimex.echo.common.models.EchoMediaItem
import dev.valvimex.echo.extensions.ExtensionUtils.get

/**
 * Suspending block used by MediaViewModel's loadMedia.
 * Runs one of the getIf blocks ([getIfBlock]) through the extension when the item
 * supports the matching action, otherwise yields null.
 */
class MediaStateLoader(
    private val item: EchoMediaItem,
    private val extension: Extension<*>,
    private val index: Int
) {
    suspend operator fun invoke(): Any? {
        // Indices 0 to 14 pick a capability check; any other index, negative included, falls back
        // to the likeable check, like 14.
        val isHandled: EchoMediaItem.() -> Boolean = when (index) {
            0 -> { { isSaveable() } }
            1 -> { { isHideable() } }
            2 -> { { isSaveable() } }
            3 -> { { isFollowable() } }
            4 -> { { isFollowable() } }
            5 -> { { isLikeable() } }
            6 -> { { isHideable() } }
            7 -> { { isFollowable() } }
            8 -> { { isFollowable() } }
            9 -> { { isLikeable() } }
            10 -> { { isHideable() } }
            11 -> { { isSaveable() } }
            12 -> { { isFollowable() } }
            13 -> { { isFollowable() } }
            14 -> { { isLikeable() } }
            else -> { { isLikeable() } }
        }
        // An unsupported item returns null before the extension is called.
        if (!item.isHandled()) return null
        // Each variant uses its own getIf block; variant 0 maps to block 7.
        val blockId = when (index) {
            0 -> 7
            1, 2, 3, 4, 5, 6 -> index
            // Example: index 9 uses block 10. Index 14 and any index outside 0 to 13 use block 15.
            7, 8, 9, 10, 11, 12, 13 -> index + 1
            else -> 15
        }
        return extension.get(getIfBlock(null, item, blockId))
    }
}
