// Part of the stub server (see StubServer.kt): a replacement for a cloud drive's web API; Quark's and UC's have
// one shape (QuarkSite.kt, UCSite.kt). It serves the account info, folder list, search, play and download calls
// from the drive tree (stubs/drive-tree.txt), to the sessions that signIn opens for the catalogue's users. The
// sign-in pages themselves are not rebuilt (see WebSignIn.kt). Play answers video files only and refuses the
// others with status 400 / code 21005; play and download links are served under /media/ to the cookie that
// their reply sets.
package stubs

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

open class DriveSite(apiHost: String, webHost: String) : Site {
    override val hosts = listOf(apiHost, webHost)
    private val sessions = ConcurrentHashMap<String, String>()
    private val mediaTokens = ConcurrentHashMap.newKeySet<String>()
    private val videos = setOf("mp4", "mkv", "avi", "mov", "flv", "webm")

    /** The cookie that the sign-in page leaves in the browser, or null for a wrong user name or password. */
    fun signIn(name: String, password: String): String? {
        if (!Catalogue.login(name, password)) return null
        val session = UUID.randomUUID().toString()
        sessions[session] = name
        return "__pus=$session; __lang=zh"
    }

    private fun StubCall.cookie(name: String) =
        header("Cookie")?.split(';')?.map { it.trim() }?.firstOrNull { it.startsWith("$name=") }?.substringAfter('=')

    override fun handle(call: StubCall) {
        if (call.path.startsWith("/media/")) {
            return if (call.cookie("__media")?.let { it in mediaTokens } == true) call.respond(200, Audio.wav, "audio/wav")
            else call.respond(403, "no media cookie")
        }
        val user = call.cookie("__pus")?.let { sessions[it] }
            ?: return call.json("""{"status":401,"code":31001,"message":"require login [guest]"}""", 401)
        val query = call.query()
        when (call.path) {
            "/account/info" -> call.json(buildJsonObject {
                put("success", true)
                put("data", buildJsonObject { put("nickname", user); put("avatarUri", "") })
            }.toString())
            "/1/clouddrive/file/sort" -> DriveTree.byId(query["pdir_fid"])?.takeIf { it.isDir }
                ?.let { list(call, DriveTree.children(it), query) } ?: reply(call, 404, 41006, "file not found")
            "/1/clouddrive/file/search" -> list(call, DriveTree.search(query["q"]), query)
            "/1/clouddrive/file/v2/play" -> {
                val node = DriveTree.byId(Json.parseToJsonElement(call.text()).jsonObject["fid"]?.jsonPrimitive?.content)
                when {
                    node == null || node.isDir -> reply(call, 404, 41006, "file not found")
                    node.name.substringAfterLast('.').lowercase() !in videos -> reply(call, 400, 21005, "not a video")
                    else -> reply(call, 200, 0, "ok", buildJsonObject {
                        put("video_list", buildJsonArray {
                            for (resolution in listOf("normal", "high")) add(buildJsonObject {
                                put("video_info", buildJsonObject {
                                    put("url", media(call, node) + "?resolution=$resolution")
                                    put("resolution", resolution)
                                })
                            })
                        })
                    }, mediaCookie = true)
                }
            }
            "/1/clouddrive/file/download" -> {
                val fids = Json.parseToJsonElement(call.text()).jsonObject["fids"]?.jsonArray.orEmpty()
                val nodes = fids.map { DriveTree.byId(it.jsonPrimitive.content) }
                if (nodes.isEmpty() || nodes.any { it == null || it.isDir }) return reply(call, 404, 41006, "file not found")
                reply(call, 200, 0, "ok", buildJsonArray {
                    for (node in nodes.filterNotNull()) add(buildJsonObject {
                        put("fid", DriveTree.id(node))
                        put("file_name", node.name)
                        put("download_url", media(call, node))
                    })
                }, mediaCookie = true)
            }
        }
    }

    private fun media(call: StubCall, node: Node) = "https://${call.header("Host")}/media/${DriveTree.id(node)}"

    /** A page of nodes, with the paging the query asks for (50 a page unless it says otherwise). */
    private fun list(call: StubCall, nodes: List<Node>, query: Map<String, String>) {
        val page = query["_page"]?.toIntOrNull() ?: 1
        val size = query["_size"]?.toIntOrNull() ?: 50
        val shown = Catalogue.page(nodes, page, size)
        call.json(buildJsonObject {
            put("status", 200); put("code", 0); put("message", "ok")
            put("data", buildJsonObject {
                put("list", buildJsonArray {
                    for (node in shown) add(buildJsonObject {
                        put("fid", DriveTree.id(node))
                        put("file_name", node.name)
                        put("pdir_fid", DriveTree.node(node.parent)?.let(DriveTree::id) ?: "0")
                        put("dir", node.isDir)
                        put("file", !node.isDir)
                    })
                })
            })
            put("metadata", buildJsonObject {
                put("_size", size); put("_page", page); put("_total", nodes.size); put("_count", shown.size)
            })
        }.toString())
    }

    private fun reply(call: StubCall, status: Int, code: Int, message: String, data: JsonElement? = null, mediaCookie: Boolean = false) {
        if (mediaCookie) {
            val token = UUID.randomUUID().toString()
            mediaTokens += token
            call.exchange.responseHeaders.add("Set-Cookie", "__media=$token; Path=/; HttpOnly")
        }
        call.json(buildJsonObject {
            put("status", status); put("code", code); put("message", message)
            if (data != null) put("data", data)
        }.toString(), status)
    }
}
