package dev.valvimex.echo.common.models

/** What a download works on: the track and its place in the download order. */
data class DownloadContext(val track: Track, val sortOrder: Int? = null)

class Lyrics {
    class Item
}
