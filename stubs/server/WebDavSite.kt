// Part of the stub server (see StubServer.kt): a replacement for a WebDAV server, reached at the address the
// user types (its folders lie under /dav). It answers PROPFIND (Depth 0 or 1) and GET on the drive tree
// (stubs/drive-tree.txt), for the catalogue's users through Basic auth; every file's content is the stub's WAV.
package stubs

import java.net.URI
import java.util.Base64

object WebDavSite : Site {
    override val port = 5005
    const val ROOT = "/dav"

    override fun handle(call: StubCall) {
        val credentials = call.header("Authorization")?.removePrefix("Basic ")
            ?.let { String(Base64.getDecoder().decode(it)) }.orEmpty()
        if (!Catalogue.login(credentials.substringBefore(':'), credentials.substringAfter(':'))) {
            call.exchange.responseHeaders.set("WWW-Authenticate", "Basic realm=\"stub\"")
            return call.respond(401, "login required")
        }
        val path = call.exchange.requestURI.path
        val node = (if (path.startsWith(ROOT)) DriveTree.node(path.removePrefix(ROOT)) else null) ?: return
        when (call.method) {
            "GET" -> if (!node.isDir) call.respond(200, Audio.wav, "audio/wav")
            "PROPFIND" -> when (call.header("Depth")) {
                "0" -> call.respond(207, multistatus(listOf(node)), "application/xml")
                "1" -> call.respond(207, multistatus(listOf(node) + DriveTree.children(node)), "application/xml")
                else -> call.respond(403, "only Depth 0 or 1")
            }
        }
    }

    private fun multistatus(nodes: List<Node>) = nodes.joinToString(
        "", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<d:multistatus xmlns:d=\"DAV:\">", "</d:multistatus>"
    ) { node ->
        val href = URI(null, null, ROOT + node.path + if (node.isDir && node.path != "/") "/" else "", null).toASCIIString()
        "<d:response><d:href>$href</d:href><d:propstat><d:prop><d:resourcetype>" +
            (if (node.isDir) "<d:collection/>" else "") + "</d:resourcetype>" +
            "<d:getlastmodified>Wed, 01 May 2024 08:00:00 GMT</d:getlastmodified></d:prop>" +
            "<d:status>HTTP/1.1 200 OK</d:status></d:propstat></d:response>"
    }
}
