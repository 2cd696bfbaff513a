// API backend stand-in of the start command and the tests (stubs/backend): an HTTP server on
// 127.0.0.1, in the app's own JVM, that computes each answer from the request and the records in
// stubs/backend/data. It keeps every request it was sent, with its token and version headers.
package start

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.file.Files
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class Backend(
    private val data: File = File("stubs/backend/data"),
    private val uploads: File = Files.createTempDirectory("uploads").toFile(),
    private val out: PrintStream? = System.out
) {
    class Request(val method: String, val path: String, val token: String?, val version: String?, val body: String)

    val requests = CopyOnWriteArrayList<Request>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    fun start(): Backend {
        uploads.mkdirs()
        server.createContext("/") { ex ->
            try {
                handle(ex)
            } catch (e: Exception) {
                send(ex, 500, "text/plain", e.toString().toByteArray())
            }
        }
        server.executor = Executors.newCachedThreadPool { Thread(it, "backend").apply { isDaemon = true } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** Points the app's host settings (issue "stubs") at this server. */
    fun useForApp(): Backend {
        System.setProperty("kelun.base_url", url)
        System.setProperty("kelun.service_host", url)
        System.setProperty("kelun.wx_unifiedorder_url", "$url/pay/unifiedorder")
        return this
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val bytes = ex.requestBody.readBytes()
        val body = if (type.startsWith("multipart/")) "(${bytes.size} bytes of $type)" else String(bytes, Charsets.UTF_8)
        val request = Request(ex.requestMethod, path, ex.requestHeaders.getFirst("token"), ex.requestHeaders.getFirst("version"), body)
        requests.add(request)
        val headers = listOfNotNull(request.token?.let { "token=$it" }, request.version?.let { "version=$it" })
        out?.println((listOf("backend <- ${request.method} $path") + headers + body).joinToString(" ").trim())
        if (ex.requestMethod == "GET") {
            if (path == "/qrcode") return send(ex, 200, "image/png", qrCode(query(ex)["text"] ?: ""))
            val file = listOf(File(uploads, path.removePrefix("/files/")), File(data, path.removePrefix("/")))
                .firstOrNull { path.startsWith("/files/") && it.isFile }
                ?: return send(ex, 404, "text/plain", "no file $path".toByteArray())
            return send(ex, 200, Files.probeContentType(file.toPath()) ?: "application/octet-stream", file.readBytes())
        }
        if (path == "/pay/unifiedorder") return send(ex, 200, "text/xml", unifiedOrder(String(bytes, Charsets.UTF_8)).toByteArray())
        val params = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull() ?: JsonObject()
        val answer = when (path) {
            "/app/version/read" -> version(params)
            "/file/file/save" -> save(type, bytes)
            "/order/pay/qrcode" -> preorder(params) { it.apply { addProperty("code_img_url", "$url/qrcode?text=" + URLEncoder.encode("$url/pay?id=${it["id"].asString}", "UTF-8")) } }
            "/order/pay/status" -> preorder(params) { JsonObject().apply { add("pay_info", it) } }
            else -> records(path, params)
        }
        send(ex, 200, "application/json;charset=utf-8", answer.toString().toByteArray())
    }

    private fun ok(data: JsonElement) = JsonObject().apply { addProperty("code", "200"); add("data", data) }

    private fun fail(code: String, desc: String) = JsonObject().apply { addProperty("code", code); addProperty("desc", desc) }

    /** A data file, with {backend} standing for this server's url. */
    private fun read(name: String): JsonElement = JsonParser.parseString(File(data, name).readText().replace("{backend}", url))

    /**
     * The records of a path: an object as it is; a list after the params that name record fields,
     * and only the requested page when the body has one.
     */
    private fun records(path: String, params: JsonObject): JsonObject {
        val records = read("records.json").asJsonObject[path] ?: return fail("404", "未知接口: $path")
        if (!records.isJsonArray) return ok(records)
        val rows = records.asJsonArray.map { it.asJsonObject }
        val filters = params.entrySet().filter { (key, value) ->
            key != "page" && key != "page_size" && value.isJsonPrimitive && rows.any { it.has(key) } &&
                    !(key == "url" && value.asString == path)
        }
        var found = rows.filter { row -> filters.all { (key, value) -> row[key]?.takeIf { it.isJsonPrimitive }?.let { same(it.asString, value.asString) } == true } }
        if (params.has("page")) {
            val size = params["page_size"]?.asInt ?: 20
            found = found.drop((params["page"].asInt - 1).coerceAtLeast(0) * size).take(size)
        }
        return ok(JsonArray().apply { found.forEach { add(it) } })
    }

    /** Equal as text, or as numbers (the app's params pass through Gson, so 1 arrives as 1.0). */
    private fun same(a: String, b: String) = a == b || a.toDoubleOrNull()?.let { it == b.toDoubleOrNull() } == true

    /** need_update "101" when the latest version (version.json, or setting backend.version) is newer than v. */
    private fun version(params: JsonObject): JsonObject {
        val latest = read("version.json").asJsonObject
        System.getProperty("backend.version")?.let { latest.addProperty("version_id", it) }
        val newer = compare(latest["version_id"].asString, params["v"]?.asString ?: "0") > 0
        latest.addProperty("need_update", if (newer) "101" else "102")
        return ok(latest)
    }

    private fun compare(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (d != 0) return d
        }
        return 0
    }

    /** The preorder of params.id from preorders.json; nothing pays here, so it keeps its need_pay. */
    private fun preorder(params: JsonObject, answer: (JsonObject) -> JsonObject): JsonObject {
        val id = params["id"]?.asString ?: ""
        val order = read("preorders.json").asJsonArray.map { it.asJsonObject }.firstOrNull { it["id"]?.asString == id }
            ?: return fail("404", "无此订单: $id")
        return ok(answer(order))
    }

    /** Stores the uploaded files of a multipart body and answers their urls. */
    private fun save(type: String, bytes: ByteArray): JsonObject {
        val boundary = type.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return fail("400", "没有文件")
        val urls = JsonArray()
        String(bytes, Charsets.ISO_8859_1).split("--$boundary").forEach { part ->
            val head = part.substringBefore("\r\n\r\n")
            val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val stored = "${System.nanoTime()}-${File(name).name}"
            File(uploads, stored).writeBytes(part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
            urls.add(JsonObject().apply { addProperty("url", "$url/files/$stored") })
        }
        return if (urls.size() == 0) fail("400", "没有文件") else ok(urls)
    }

    /** WeChat's unified order: the prepay order is made, and stays unpaid. */
    private fun unifiedOrder(xml: String): String {
        // Unlike WeChat Pay's unified order, which checks the request's sign and signs its own
        // answer, this reads no sign and sends none. It fails only when out_trade_no is missing or
        // empty, and every other request gets a SUCCESS prepay answer.
        val fields = Regex("<(\\w+)>([^<]*)</\\1>").findAll(xml).associate { it.groupValues[1] to it.groupValues[2] }
        val answer = if (fields["out_trade_no"].isNullOrEmpty()) {
            mapOf("return_code" to "FAIL", "return_msg" to "out_trade_no missing")
        } else {
            mapOf(
                "return_code" to "SUCCESS", "return_msg" to "OK", "appid" to (fields["appid"] ?: ""),
                "mch_id" to (fields["mch_id"] ?: ""), "nonce_str" to UUID.randomUUID().toString().replace("-", ""),
                "prepay_id" to "wx" + UUID.nameUUIDFromBytes(fields.getValue("out_trade_no").toByteArray()).toString().replace("-", ""),
                "result_code" to "SUCCESS", "trade_type" to (fields["trade_type"] ?: "APP")
            )
        }
        return answer.entries.joinToString("", "<xml>", "</xml>") { "<${it.key}>${it.value}</${it.key}>" }
    }

    private fun qrCode(text: String): ByteArray {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun query(ex: HttpExchange): Map<String, String> = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
