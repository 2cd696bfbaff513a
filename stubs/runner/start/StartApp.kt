// Runner of the start command (stubs/start), kept out of `mvn test`: boots the app under
// Robolectric from its manifest, with the API backend stand-in, and plays the page script named
// by -Dstart.script, writing shots to -Dstart.out.
package start

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [PageWebView::class], qualifiers = "w360dp-h640dp-xxhdpi")
class StartApp {
    // Held here: java.util.logging keeps loggers only weakly, and OkHttp's request log goes to this one.
    private val okHttpLog = Logger.getLogger("okhttp3.OkHttpClient")

    @Test
    fun start() {
        // The Application has already started: its log comes first, then the log as it goes.
        for (item in ShadowLog.getLogs()) println("${"??VDIWEA".getOrElse(item.type) { '?' }}/${item.tag}: ${item.msg}")
        ShadowLog.stream = System.out
        okHttpLog.apply {
            useParentHandlers = false
            addHandler(object : Handler() {
                override fun publish(record: LogRecord) = println("I/OkHttp: ${record.message}")
                override fun flush() = Unit
                override fun close() = Unit
            })
        }
        val script = File(System.getProperty("start.script") ?: error("no -Dstart.script"))
        val out = File(System.getProperty("start.out") ?: "target/start")
        val backend = Backend(File("stubs/backend/data"), File(out, "uploads")).start().useForApp()
        val player = PageScript(out)
        player.backend = backend.url
        player.launch()
        script.readLines().forEach { player.play(it) }
        backend.stop()
    }
}
