// Part of the stub server (see StubServer.kt): the small tree of folders and files that the drive sites
// (Alist, WebDAV, Quark and UC) serve, read from stubs/drive-tree.txt.
package stubs

import java.io.File

/** A folder or file of the tree; [path] starts with "/", and the root's is "/". */
class Node(val path: String, val isDir: Boolean) {
    val name get() = path.substringAfterLast('/')
    val parent get() = path.substringBeforeLast('/').ifEmpty { "/" }
}

object DriveTree {
    /** Every folder and file, the root first; a node's index in this list is its file id. */
    val nodes: List<Node> by lazy {
        val found = linkedMapOf("/" to Node("/", true))
        val numbers = Regex("""\{(\d+)\.\.(\d+)}""")
        for (line in File("stubs/drive-tree.txt").readLines().filter { it.startsWith("/") }) {
            val match = numbers.find(line)
            val lines = match?.run { (groupValues[1].toInt()..groupValues[2].toInt()).map { line.replaceRange(range, "$it") } }
            for (path in lines ?: listOf(line)) {
                val parts = path.trimEnd('/').split('/').drop(1)
                for (i in parts.indices) {
                    val sub = parts.take(i + 1).joinToString("/", prefix = "/")
                    found.getOrPut(sub) { Node(sub, i < parts.lastIndex || path.endsWith("/")) }
                }
            }
        }
        found.values.toList()
    }

    fun node(path: String?) = nodes.firstOrNull { it.path == "/" + path.orEmpty().trim('/') }

    fun byId(fid: String?) = fid?.toIntOrNull()?.let { nodes.getOrNull(it) }

    fun id(node: Node) = nodes.indexOf(node).toString()

    fun children(folder: Node) = nodes.filter { it.parent == folder.path && it !== folder }

    /** The folders and files whose names contain the query; a blank query finds nothing. */
    fun search(query: String?) = if (query.isNullOrBlank()) emptyList() else nodes.drop(1).filter { query in it.name }
}
