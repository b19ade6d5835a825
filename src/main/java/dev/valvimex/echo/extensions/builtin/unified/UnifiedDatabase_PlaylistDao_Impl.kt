package dev.valvimex.echo.extensions.builtin.unified

import androidx.sqlite.SQLiteConnection

/** The unified library's playlist queries: only the two that SharedLambda names, and the tables they read. */
class UnifiedDatabase_PlaylistDao_Impl {
    /** A saved playlist, when it last changed (in milliseconds), and how many tracks it holds. */
    data class PlaylistWithCount(val id: Long, val name: String, val modified: Long, val count: Int)

    companion object {
        /** The playlist table, and the table of each playlist's tracks. */
        val schema = listOf(
            "CREATE TABLE IF NOT EXISTS PlaylistEntity " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, modified INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS PlaylistTrackEntity " +
                "(playlistId INTEGER NOT NULL, trackId TEXT NOT NULL)",
        )

        /** When a playlist last changed, in milliseconds; 0 when there is none. */
        fun updateTimeInMillsQuery(connection: SQLiteConnection): Long =
            connection.prepare("SELECT MAX(modified) FROM PlaylistEntity").use {
                if (it.step() && !it.isNull(0)) it.getLong(0) else 0
            }

        /** Every playlist with its track count, the last changed first. */
        fun listAllWithCountQuery(connection: SQLiteConnection): List<PlaylistWithCount> = connection.prepare(
            "SELECT p.id, p.name, p.modified, COUNT(t.trackId) FROM PlaylistEntity p " +
                "LEFT JOIN PlaylistTrackEntity t ON t.playlistId = p.id GROUP BY p.id ORDER BY p.modified DESC"
        ).use {
            buildList { while (it.step()) add(PlaylistWithCount(it.getLong(0), it.getText(1), it.getLong(2), it.getInt(3))) }
        }
    }
}
