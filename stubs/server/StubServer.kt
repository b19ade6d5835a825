// Stand-in for the remote sites that the builtin extensions call. It is not part of the app: the tests and
// the README's start command run it. It listens on the loopback address that "localhost" resolves to in the
// hosts file (stubs/hosts, read through -Djdk.net.hosts.file), on :80 and :443, and answers by the Host
// header; a site whose address the user types gets a port of its own. Its TLS certificate is made with
// keytool when it starts, and the JVM trusts it through -Djavax.net.ssl.trustStore.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.charset.Charset
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** One remote site: the host names it answers on :80 and :443, or a port of its own. */
interface Site {
    val hosts: List<String> get() = emptyList()
    val port: Int? get() = null
    fun handle(call: StubCall)
}

object StubServer {
    private const val PASSWORD = "changeit"
    private var started = false

    /** The loopback address the server listens on, as the hosts file gives it. */
    val ip: String get() = InetAddress.getByName("localhost").hostAddress

    /** The base URL of a site that listens on a port of its own. */
    fun baseUrl(site: Site) = "http://$ip:${site.port}"

    @Synchronized
    fun start() {
        if (started) return
        started = true
        val executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        val byHost = Sites.all.flatMap { site -> site.hosts.map { it.lowercase() to site } }.toMap()
        val hostHandler = { exchange: HttpExchange ->
            val host = exchange.requestHeaders.getFirst("Host").orEmpty().substringBefore(':').lowercase()
            serve(exchange, byHost[host])
        }
        val servers = mutableListOf<HttpServer?>()
        servers += HttpServer.create().also { it.createContext("/", hostHandler) }.bindTo(80)
        servers += HttpsServer.create().also {
            it.httpsConfigurator = HttpsConfigurator(sslContext(byHost.keys))
            it.createContext("/", hostHandler)
        }.bindTo(443)
        for (site in Sites.all) {
            val port = site.port ?: continue
            servers += HttpServer.create().also { s -> s.createContext("/") { serve(it, site) } }.bindTo(port)
        }
        servers.filterNotNull().forEach { it.executor = executor; it.start() }
    }

    // A port already taken means another copy of this server (another class loader) serves it.
    private fun HttpServer.bindTo(port: Int): HttpServer? = try {
        bind(InetSocketAddress(ip, port), 0); this
    } catch (e: BindException) {
        null
    }

    private fun serve(exchange: HttpExchange, site: Site?) {
        val call = StubCall(exchange)
        try {
            when {
                exchange.requestURI.path.startsWith("/audio/") -> call.respond(200, Audio.wav, "audio/wav")
                site == null -> call.respond(404, "no such site")
                else -> site.handle(call)
            }
            if (!call.answered) call.respond(404, "not found")
        } catch (e: Exception) {
            e.printStackTrace()
            if (!call.answered) call.respond(500, e.toString())
        } finally {
            exchange.close()
        }
    }

    /** The key store, made with keytool for every host the sites serve, doubles as the trust store. */
    private fun sslContext(hosts: Collection<String>): SSLContext {
        val path = System.getProperty("javax.net.ssl.trustStore") ?: "target/stubs/keystore.jks"
        val file = File(path)
        val names = (hosts + "localhost").sorted().joinToString(",") { "dns:$it" } + ",ip:$ip"
        val namesFile = File("$path.names")
        if (!file.exists() || !namesFile.exists() || namesFile.readText() != names) {
            file.parentFile?.mkdirs()
            file.delete()
            val keytool = File(System.getProperty("java.home"), "bin/keytool").path
            val process = ProcessBuilder(
                keytool, "-genkeypair", "-keystore", path, "-storepass", PASSWORD, "-keypass", PASSWORD,
                "-storetype", "JKS", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub", "-ext", "SAN=$names",
            ).inheritIO().start()
            check(process.waitFor() == 0) { "keytool failed" }
            namesFile.writeText(names)
        }
        val keyStore = KeyStore.getInstance("JKS").apply { file.inputStream().use { load(it, PASSWORD.toCharArray()) } }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(keyStore, PASSWORD.toCharArray())
        return SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        println("stub server on $ip")
        Thread.sleep(Long.MAX_VALUE)
    }
}

/** One request and its answer. */
class StubCall(val exchange: HttpExchange) {
    var answered = false
        private set
    val method: String get() = exchange.requestMethod
    val path: String get() = exchange.requestURI.rawPath
    val rawQuery: String get() = exchange.requestURI.rawQuery.orEmpty()
    val body: ByteArray by lazy { exchange.requestBody.readBytes() }

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    /** The query parameters, decoded with [charset]. */
    fun query(charset: Charset = Charsets.UTF_8) = decode(rawQuery, charset)

    /** The url-encoded form in the body, decoded with [charset]. */
    fun form(charset: Charset = Charsets.UTF_8) = decode(String(body, Charsets.ISO_8859_1), charset)

    fun text(charset: Charset = Charsets.UTF_8) = String(body, charset)

    fun respond(status: Int, text: String, type: String = "text/html", charset: Charset = Charsets.UTF_8) =
        respond(status, text.toByteArray(charset), "$type; charset=${charset.name()}")

    fun json(text: String, status: Int = 200) = respond(status, text, "application/json")

    fun respond(status: Int, bytes: ByteArray, type: String) {
        answered = true
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun decode(text: String, charset: Charset): Map<String, String> =
        text.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), charset) to URLDecoder.decode(it.substringAfter('=', ""), charset)
        }
}

/** The small audio file every stream URL of the stub points at: one second of silence. */
object Audio {
    val wav: ByteArray by lazy {
        val rate = 8000
        val out = java.io.ByteArrayOutputStream()
        fun int(v: Int, n: Int) = repeat(n) { out.write(v ushr (8 * it) and 0xff) }
        out.write("RIFF".toByteArray()); int(36 + rate, 4); out.write("WAVEfmt ".toByteArray())
        int(16, 4); int(1, 2); int(1, 2); int(rate, 4); int(rate, 4); int(1, 2); int(8, 2)
        out.write("data".toByteArray()); int(rate, 4); repeat(rate) { out.write(128) }
        out.toByteArray()
    }
}
