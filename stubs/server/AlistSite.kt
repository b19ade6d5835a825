// Part of the stub server (see StubServer.kt): a replacement for an Alist v3 server, reached at the address the
// user types. It serves the drive tree (stubs/drive-tree.txt) to the catalogue's users: a login hands out a
// token, which the other calls must send as their Authorization header.
package stubs

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Answers Alist's login, list, get and search POSTs from the drive tree; every other path needs a
 * token from login, and pages default to page 1 of 100.
 */
object AlistSite : Site {
    override val port = 5244
    private val tokens = ConcurrentHashMap.newKeySet<String>()

    override fun handle(call: StubCall) {
        if (call.method != "POST") return
        val body = Json.parseToJsonElement(call.text()).jsonObject
        fun text(key: String) = body[key]?.jsonPrimitive?.contentOrNull
        fun number(key: String, default: Int) = body[key]?.jsonPrimitive?.intOrNull ?: default
        if (call.path == "/api/auth/login") {
            if (!Catalogue.login(text("username"), text("password"))) return reply(call, 400, "password is incorrect")
            val token = UUID.randomUUID().toString()
            // Tokens here never expire, unlike Alist's, which lapse after a set time.
            tokens += token
            return reply(call, 200, "success", buildJsonObject { put("token", token) })
        }
        if (call.header("Authorization").orEmpty() !in tokens) return reply(call, 401, "token is invalidated")
        val page = number("page", 1)
        val perPage = number("per_page", 100)
        val node = DriveTree.node(text("path"))
        when (call.path) {
            "/api/fs/list" -> if (node?.isDir != true) reply(call, 500, "object not found") else {
                val children = DriveTree.children(node)
                reply(call, 200, "success", listing(Catalogue.page(children, page, perPage), children.size) {
                    put("name", it.name)
                    // A fixed time for every entry; Alist reports each object's own.
                    put("modified", "2024-05-01T08:00:00Z")
                })
            }
            "/api/fs/get" -> if (node == null || node.isDir) reply(call, 500, "object not found") else {
                val url = "http://${call.header("Host")}/audio/${DriveTree.id(node)}.wav"
                reply(call, 200, "success", buildJsonObject { put("name", node.name); put("raw_url", url) })
            }
            "/api/fs/search" -> {
                val found = DriveTree.search(text("keywords")).filter { it.path.startsWith(text("parent") ?: "/") }
                reply(call, 200, "success", listing(Catalogue.page(found, page, perPage), found.size) {
                    put("parent", it.parent)
                })
            }
        }
    }

    private fun listing(nodes: List<Node>, total: Int, fields: JsonObjectBuilder.(Node) -> Unit) =
        buildJsonObject {
            put("content", buildJsonArray {
                nodes.forEach { node -> add(buildJsonObject { put("path", node.path); put("is_dir", node.isDir); fields(node) }) }
            })
            put("total", total)
        }

    private fun reply(call: StubCall, code: Int, message: String, data: JsonElement = JsonNull) =
        call.json(buildJsonObject { put("code", code); put("message", message); put("data", data) }.toString())
}
