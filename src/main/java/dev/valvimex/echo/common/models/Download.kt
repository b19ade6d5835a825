package dev.valvimex.echo.common.models

/** What a download works on: the track and its place in the download order. */
data class DownloadContext(val track: Track, val sortOrder: Int? = null)

/** A track's lyrics, line by line; synced lyrics give each line the time it starts at. */
data class Lyrics(val id: String, val title: String, val items: List<Item>) {
    /** One line; [startTime] is in milliseconds, null in plain lyrics. */
    data class Item(val text: String, val startTime: Long? = null)

    val isSynced: Boolean get() = items.any { it.startTime != null }
}
