package dev.valvimex.echo.extensions.builtin.saavn

import dev.valvimex.echo.common.models.Shelf

/** Returns the already built search shelves. */
suspend fun searchFeedShelves(shelves: List<Shelf>): List<Shelf> {
    // The same list is returned with no copy, filtering or reordering.
    return shelves
}
