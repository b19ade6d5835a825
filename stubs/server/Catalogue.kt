// Part of the stub server (see StubServer.kt): the small catalogue that the audiobook sites' answers are
// computed from, read from stubs/catalogue.json.
package stubs

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.File

@Serializable
data class Book(
    val id: Int,
    val title: String,
    val author: String,
    val narrator: String,
    val genre: Int,
    val summary: String,
    val chapters: Int,
) {
    fun chapterTitle(n: Int) = "$title 第${n}集"
}

@Serializable
data class StubUser(val name: String, val password: String)

@Serializable
data class CatalogueData(val genres: List<String>, val users: List<StubUser>, val books: List<Book>)

object Catalogue {
    private val data: CatalogueData by lazy {
        Json.decodeFromString(CatalogueData.serializer(), File("stubs/catalogue.json").readText())
    }
    val genres get() = data.genres
    val books get() = data.books
    val users get() = data.users

    /** The books of a site's category: its n-th category shows the catalogue's genre n (wrapping). */
    fun genre(index: Int) = books.filter { it.genre == index.mod(genres.size) }

    fun book(id: Int) = books.firstOrNull { it.id == id }

    /** Books whose title, author or narrator contains the query; a blank query finds nothing. */
    fun search(query: String) =
        if (query.isBlank()) emptyList() else books.filter { query in it.title || query in it.author || query in it.narrator }

    fun login(name: String?, password: String?) = users.any { it.name == name && it.password == password }

    /** Page [page] (from 1) of [size] items; past the end it is empty. */
    fun <T> page(list: List<T>, page: Int, size: Int): List<T> =
        list.drop((page - 1).coerceAtLeast(0) * size).take(size)
}
