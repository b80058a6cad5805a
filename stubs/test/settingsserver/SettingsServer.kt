// Stand-in for the miniapp settings server: a JDK HttpServer on 127.0.0.1 (a free port) that
// answers GET /miniapps/<id> with the file <id>.json of [folder], else 404 with a JSON message.
package settingsserver

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class SettingsServer(private val folder: File) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/miniapps/") { exchange ->
            val file = File(folder, exchange.requestURI.path.removePrefix("/miniapps/") + ".json")
            val (status, body) = if (file.isFile) 200 to file.readBytes()
            else 404 to """{"message": "This miniapp is not available here"}""".toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
