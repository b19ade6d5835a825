/*
 * Supplies a sort order for top-artist items that looks only at their follower count.
 */
package dev.valvimex.echo.extensions.builtin.saavn

import dev.valvimex.echo.extensions.builtin.saavn.models.TopArtistItem

class FollowerCountComparator : Comparator<TopArtistItem> {
    // Orders artists by follower count, highest first
    override fun compare(first: TopArtistItem, second: TopArtistItem): Int {
        // Passing second before first reverses the natural order.
        return compareValues(second.follower_count, first.follower_count)
    }
}
