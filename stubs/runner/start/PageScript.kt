// Page-script player of the start command (stubs/start), also a helper for the tests. It stands in
// for the web page (its bridge calls enter through WVJBWebView's page entry, postMessage, and what
// the app sends comes back through the web engine, PageWebView) and for the person (taps, typing,
// back, swipes, permissions, the image picker, a push), and runs the app's activities as Android would.
package start

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.app.Service
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.Window
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.ScrollView
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ScrollingView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.core.hybrid.webview.WVJBWebView
import cn.jpush.android.api.JPushInterface
import com.luck.picture.lib.GalleryActivity
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.PrintStream
import java.time.Duration
import java.util.Collections
import java.util.IdentityHashMap

/**
 * The web engine under every web view: it sees each script the app runs in the page and each url
 * it loads. Runs with @Config(shadows = [PageWebView::class]).
 */
@Implements(WebView::class)
class PageWebView : ShadowWebView() {
    @Implementation
    override fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        PageScript.current?.fromApp(getJavascriptInterface("WVJBInterface"), script ?: "")
    }

    @Implementation
    override fun loadUrl(url: String?) {
        super.loadUrl(url)
        PageScript.current?.print("load: $url")
    }
}

class PageScript(private val outDir: File = File("target/start"), private val out: PrintStream = System.out) {

    companion object {
        @JvmStatic
        var current: PageScript? = null

        /** The app's time that passes between two steps of a person. */
        const val PACE = 500L
        private const val PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
        private const val NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        private const val RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
        private const val BRIDGE = "WebViewJavascriptBridge._handleMessageFromNative("
        private val WORKERS = listOf("DefaultDispatcher", "OkHttp", "AsyncTask", "backend", "FileDownloader")
    }

    private class Screen(val controller: ActivityController<*>, val requester: Activity?, val request: Intent?) {
        val activity: Activity get() = controller.get() as Activity
        var resumed = true
        var stopped = false
    }

    /** Every line printed. */
    val printed = mutableListOf<String>()

    /** The messages to the page, their data as JSON where it is JSON text. */
    val sent = mutableListOf<JSONObject>()

    /** Handler and callback result of each answered call. */
    val answers = mutableListOf<Pair<String, String?>>()

    /** Stands for {backend} in script lines. */
    var backend = ""

    private val screens = mutableListOf<Screen>()
    private val outside = mutableListOf<Pair<Activity, ShadowActivity.IntentForResult>>()
    private val services = HashMap<String, ServiceController<Service>>()
    private var serviceStarts = 0
    private val callbacks = HashMap<String, String>()
    private val dialogs: MutableSet<Dialog> = Collections.newSetFromMap(IdentityHashMap())
    private var toasts = 0
    private var broadcasts = 0
    private var shown: Activity? = null
    private var calls = 0
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val main get() = shadowOf(Looper.getMainLooper())

    init {
        current = this
    }

    val top: Activity get() = screens.last().activity

    fun print(line: String) {
        printed.add(line)
        out.println(line)
    }

    /** Starts the launcher activity as the home screen does. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("no launcher activity")
        open(intent, activityClass(intent) ?: error("no launcher activity class"), null)
        settle()
        return top
    }

    /** Plays one script line; a step that can't be done prints an error. */
    fun play(line: String) {
        val text = line.trim()
        if (text.isEmpty() || text.startsWith("#")) return
        var wait = PACE
        try {
            val step = JSONObject(text.replace("{backend}", backend))
            wait = step.optLong("wait", PACE)
            step(step)
        } catch (e: Throwable) {
            print("error: $text: ${describe(e)}")
        }
        settle(wait)
    }

    private fun step(step: JSONObject) {
        val index = step.optInt("index")
        when {
            step.has("call") -> call(step.getString("call"), step.opt("data"), step.optString("view").ifEmpty { null })
            step.has("tap") -> click(find(step.getString("tap"), index))
            step.has("tapText") -> click(findText(step.getString("tapText"), index))
            step.has("type") -> type(find(step.getString("type"), index), step.getString("text"))
            step.has("scroll") -> scroll(find(step.getString("scroll"), index), step.getInt("by"))
            step.has("back") -> back()
            step.has("wait") -> Unit
            step.has("grant") -> grant(strings(step.getJSONArray("grant")))
            step.has("pick") -> pick(strings(step.getJSONArray("pick")))
            step.has("push") -> JPushInterface.notificationOpened(app, step.getJSONObject("push").toString())
            step.has("set") -> step.getJSONObject("set").let { set -> set.keys().forEach { System.setProperty(it, set.getString(it)) } }
            step.has("shot") -> shot(step.getString("shot"))
            else -> error("unknown step")
        }
    }

    /** The page calls a handler, on the shared web view or on the front screen's web view of that id. */
    fun call(handler: String, data: Any?, view: String? = null) {
        val bridge = if (view == null) BaseViewController.globalWebView
        else views(top.window.decorView, false) { it.id == id(view) }.firstOrNull() as? WVJBWebView ?: error("no bridged web view $view")
        val callbackId = "page_cb_${++calls}"
        callbacks[callbackId] = handler
        bridge.postMessage(JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId).toString())
    }

    /** A script the app runs in a page: a bridge message to the page, or the answer to a call. */
    internal fun fromApp(bridge: Any?, script: String) {
        val page = (bridge as? View)?.takeIf { it.id != View.NO_ID }?.let { "page(${name(it)})" } ?: "page"
        if (!script.startsWith(BRIDGE)) return print("$page <- js: $script")
        val message = JSONObject(JSONTokener(script.substring(BRIDGE.length, script.lastIndexOf(')'))).nextValue() as String)
        val handler = callbacks[message.optString("responseId")]
        if (handler != null) {
            val result = message.opt("responseData")?.takeIf { it != JSONObject.NULL }?.toString()
            answers.add(handler to result)
            return print("answer $handler: $result")
        }
        (message.opt("data") as? String)?.let { text ->
            val json = runCatching { JSONTokener(text).nextValue() }.getOrNull()
            if (json is JSONObject || json is JSONArray) message.put("data", json)
        }
        sent.add(message)
        print("$page <- $message")
    }

    /** Runs the app until it is quiet, then lets ms of its time pass, 100 ms at a time. */
    fun settle(ms: Long = PACE) {
        quiet()
        var left = ms
        while (left > 0) {
            val step = minOf(100L, left)
            left -= step
            guard { main.idleFor(Duration.ofMillis(step)) }
            quiet()
        }
    }

    /**
     * Runs the main looper and follows the screens until neither they nor the app's worker threads
     * have had anything to do for 100 ms (15 s at most).
     */
    private fun quiet() {
        var still = 0
        for (i in 0 until 1500) {
            var busy = false
            if (!main.isIdle) {
                guard { main.idle() }
                busy = true
            }
            if (guard { follow() } == true) busy = true
            if (busy || working()) still = 0 else if (++still >= 10) return
            Thread.sleep(10)
        }
    }

    private fun working() = Thread.getAllStackTraces().keys.any { thread ->
        thread.state == Thread.State.RUNNABLE && thread !== Thread.currentThread() && WORKERS.any { thread.name.startsWith(it) }
    }

    /** Starts the activities the app started, closes the finished ones, and prints what shows. */
    private fun follow(): Boolean {
        if (screens.isEmpty()) return false
        var changed = false
        while (true) {
            val started = shadowOf(top).nextStartedActivityForResult ?: break
            changed = true
            val cls = activityClass(started.intent)
            if (cls != null) {
                open(started.intent, cls, if (started.requestCode >= 0) top else null)
            } else {
                // Android would start the other app's activity that such an intent names, but here
                // nothing opens. The start is kept in outside, and only a permission request among
                // those kept is ever answered, by grant.
                outside.add(top to started)
                print("intent: ${describe(started.intent)}")
            }
        }
        val finishing = screens.filter { it.activity.isFinishing }
        if (finishing.isNotEmpty()) {
            close(finishing)
            changed = true
        }
        val front = screens.lastOrNull()?.activity
        if (front !== shown) {
            shown = front
            print("screen: ${front?.javaClass?.simpleName ?: "none"}")
        }
        dialogs.retainAll { it.isShowing }
        ShadowDialog.getShownDialogs().filter { it.isShowing && dialogs.add(it) }.forEach {
            print("dialog: ${dialogName(it)}")
            changed = true
        }
        val shownToasts = shadowOf(app).shownToasts
        while (toasts < shownToasts.size) {
            print("toast: ${toastText(shownToasts[toasts++])}")
            changed = true
        }
        val sentBroadcasts = shadowOf(app).broadcastIntents
        while (broadcasts < sentBroadcasts.size) {
            print("broadcast: ${describe(sentBroadcasts[broadcasts++])}")
            changed = true
        }
        while (true) {
            val started = shadowOf(app).nextStartedService ?: break
            changed = true
            startService(started)
        }
        return changed
    }

    /** A service of this app that the app started: created on its first start, then given each start, as Android does. */
    private fun startService(intent: Intent) {
        val name = app.packageManager.resolveService(intent, 0)?.serviceInfo?.name ?: return print("error: no service for ${describe(intent)}")
        @Suppress("UNCHECKED_CAST")
        val service = services.getOrPut(name) { Robolectric.buildService(Class.forName(name, false, app.classLoader) as Class<Service>, intent).create() }
        // Android numbers start ids for each service on its own. Here one counter runs across all
        // services, so one service's start ids can skip numbers.
        service.withIntent(intent).startCommand(0, ++serviceStarts)
    }

    /** An activity of this app that the intent starts. */
    private fun activityClass(intent: Intent): Class<out Activity>? {
        val name = intent.component?.className
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.takeIf { it.packageName == app.packageName }?.name
            ?: return null
        return try {
            Class.forName(name, false, app.classLoader).asSubclass(Activity::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private fun open(intent: Intent, cls: Class<out Activity>, requester: Activity?) {
        val below = screens.lastOrNull()
        if (below != null && below.resumed) {
            below.controller.pause()
            below.resumed = false
        }
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(cls as Class<Activity>, intent)
        screens.add(Screen(controller, requester, intent.takeIf { requester != null }))
        controller.setup()
        if (below != null && !below.stopped && !controller.get().window.isFloating) {
            below.controller.stop()
            below.stopped = true
        }
    }

    /** Finished screens: paused, their results delivered, the screen below resumed, then destroyed. */
    private fun close(finishing: List<Screen>) {
        for (screen in finishing) {
            if (screen.resumed) {
                screen.controller.pause()
                screen.resumed = false
            }
            if (screen.requester != null && screen.request != null && !screen.requester.isDestroyed) {
                val result = shadowOf(screen.activity)
                shadowOf(screen.requester).receiveResult(screen.request, result.resultCode, result.resultIntent)
            }
        }
        screens.removeAll(finishing)
        screens.lastOrNull()?.takeIf { !it.resumed }?.let {
            if (it.stopped) it.controller.restart()
            it.controller.resume()
            it.stopped = false
            it.resumed = true
        }
        for (screen in finishing) {
            if (!screen.stopped) screen.controller.stop()
            screen.controller.destroy()
        }
    }

    /** The person allows these permissions, answering any permission request that is open. */
    fun grant(permissions: List<String>) {
        shadowOf(app).grantPermissions(*permissions.toTypedArray())
        for (request in outside.filter { it.second.intent.action == PERMISSIONS }) {
            outside.remove(request)
            val names = request.second.intent.getStringArrayExtra(NAMES) ?: emptyArray()
            val results = IntArray(names.size) { app.checkSelfPermission(names[it]) }
            val answer = Intent(PERMISSIONS).putExtra(NAMES, names).putExtra(RESULTS, results)
            shadowOf(request.first).receiveResult(request.second.intent, Activity.RESULT_OK, answer)
        }
    }

    /** The device's image store: MediaStore's provider, holding the images that pick puts there. */
    private val deviceImages by lazy { Robolectric.buildContentProvider(DeviceImages::class.java).create(MediaStore.AUTHORITY).get() }

    /** The person puts these files among the device's images, chooses them in the open image picker and confirms. */
    fun pick(paths: List<String>) {
        if (top !is GalleryActivity) error("no image picker is open")
        val files = paths.map { path -> File(path).absoluteFile.also { if (!it.isFile) error("no file $path") } }
        for (file in files) {
            deviceImages.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Images.Media.DATA, file.path)
                put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            })
        }
        settle()
        files.forEach { click(findText(it.name, 0)) }
        click(findText("确定", 0))
    }

    /** Writes the front window to OUTDIR/name.png and prints its visible text. */
    fun shot(name: String) {
        val (window, label) = front()
        val root = window.decorView
        if (root.width == 0 || root.height == 0) {
            val metrics = app.resources.displayMetrics
            root.measure(
                View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
            )
            root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        outDir.mkdirs()
        val file = File(outDir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        print("shot: $file ($label)")
        for (view in views(root, true) { it is TextView }) {
            val textView = view as TextView
            val text = textView.text?.toString().orEmpty().ifEmpty { textView.hint?.toString().orEmpty() }
            if (text.isNotBlank()) print("  ${name(view)}: ${text.replace('\n', ' ')}")
        }
    }

    /** The front window: the top dialog of the front activity, else the activity. */
    fun front(): Pair<Window, String> {
        val dialog = frontDialog()
        return if (dialog?.window != null) dialog.window!! to dialogName(dialog) else top.window to top.javaClass.simpleName
    }

    private fun frontDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { dialog ->
        dialog.isShowing && owner(dialog).let { it == null || it === top }
    }

    private fun owner(dialog: Dialog): Activity? {
        var context: Context? = dialog.context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    private fun dialogName(dialog: Dialog): String {
        fun fragments(list: List<Fragment>): List<Fragment> = list + list.flatMap { fragments(it.childFragmentManager.fragments) }
        val activity = owner(dialog) as? FragmentActivity
        val fragment = activity?.let { fragments(it.supportFragmentManager.fragments) }
            ?.firstOrNull { it is DialogFragment && it.dialog === dialog }
        val cls = (fragment ?: dialog).javaClass
        return cls.simpleName.ifEmpty { cls.name }
    }

    private fun toastText(toast: Toast): String = toast.view?.let { view ->
        views(view, false) { it is TextView }.joinToString(" ") { (it as TextView).text }
    } ?: ReflectionHelpers.getField<String>(Shadow.extract(toast), "text").orEmpty()

    private fun id(name: String): Int = app.resources.getIdentifier(name, "id", app.packageName).takeIf { it != 0 } ?: error("no id $name")

    private fun name(view: View): String =
        if (view.id == View.NO_ID) "-" else runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("-")

    /** Views under root that match, only those on screen when visible is set. */
    private fun views(root: View, visible: Boolean, match: (View) -> Boolean): List<View> {
        val found = ArrayList<View>()
        fun walk(view: View) {
            if (visible && !view.isShown) return
            if (match(view) && (!visible || view.getGlobalVisibleRect(Rect()))) found.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return found
    }

    private fun find(name: String, index: Int): View {
        val id = id(name)
        return views(front().first.decorView, true) { it.id == id }.getOrNull(index) ?: error("no visible view $name #$index")
    }

    private fun findText(text: String, index: Int): View =
        views(front().first.decorView, true) { it is TextView && it.text?.toString() == text }.getOrNull(index)
            ?: error("no visible text $text #$index")

    /** A tap reaches the view's click listener, or its nearest parent's that has one. */
    private fun click(view: View) {
        var target: View? = view
        while (target != null && !target.hasOnClickListeners() && target !is CompoundButton) target = target.parent as? View
        (target ?: view).performClick()
    }

    private fun type(view: View, text: String) {
        val edit = view as? EditText ?: views(view, false) { it is EditText }.firstOrNull() as? EditText
        ?: error("no text field in ${name(view)}")
        edit.setText(text)
        edit.setSelection(edit.text.length)
    }

    /**
     * A finger swipes the view, or the scrolling view that holds it, by dp (positive to see what lies
     * below): strokes that fit on it, each held still before it lifts, so that nothing flings.
     */
    private fun scroll(view: View, dp: Int) {
        val target = generateSequence(view) { it.parent as? View }
            .firstOrNull { it is ScrollingView || it is ScrollView || it.canScrollVertically(1) || it.canScrollVertically(-1) } ?: view
        val slop = ViewConfiguration.get(target.context).scaledTouchSlop
        val up = if (dp > 0) -1 else 1
        var left = Math.round(Math.abs(dp) * target.resources.displayMetrics.density)
        while (left > 0 && target.isShown) {
            val area = Rect().also { target.getGlobalVisibleRect(it) }
            if (area.height() * 4 / 5 <= slop) error("${name(target)} is too small to swipe")
            val length = minOf(left, area.height() * 4 / 5 - slop)
            left -= length
            val x = area.exactCenterX()
            val from = area.exactCenterY() - up * (length + slop) / 2f
            val down = SystemClock.uptimeMillis()
            fun touch(action: Int, y: Float) {
                val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
                guard { front().first.decorView.dispatchTouchEvent(event) }
                event.recycle()
            }
            touch(MotionEvent.ACTION_DOWN, from)
            val moves = (length + slop + 39) / 40
            for (i in 1..moves) {
                guard { main.idleFor(Duration.ofMillis(16)) }
                touch(MotionEvent.ACTION_MOVE, from + up * (length + slop) * i / moves.toFloat())
            }
            guard { main.idleFor(Duration.ofMillis(300)) }
            touch(MotionEvent.ACTION_MOVE, from + up * (length + slop))
            touch(MotionEvent.ACTION_UP, from + up * (length + slop))
            settle()
        }
    }

    /** Back goes to the front dialog as a key press, else to the front activity. */
    private fun back() {
        val dialog = frontDialog()
        if (dialog != null) {
            dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        } else {
            // Android would deliver back to the activity as a key press, reaching any onKeyDown or
            // onKeyUp it overrides before onBackPressed. This calls onBackPressed directly, so
            // those overrides are not run.
            top.onBackPressed()
        }
    }

    private fun strings(array: JSONArray) = List(array.length()) { array.getString(it) }

    private fun describe(intent: Intent) = listOfNotNull(
        intent.action, intent.dataString, intent.component?.className, intent.getStringArrayExtra(NAMES)?.joinToString(",")
    ).joinToString(" ")

    private fun describe(e: Throwable): String {
        val at = e.stackTrace.firstOrNull { it.className.startsWith("com.dorlavan") } ?: e.stackTrace.firstOrNull()
        return "$e" + (at?.let { " at $it" } ?: "")
    }

    private fun <T> guard(block: () -> T): T? = try {
        block()
    } catch (e: Throwable) {
        print("error: ${describe(e)}")
        null
    }
}

/** MediaStore's provider on the device: images are inserted (a path already there keeps its row), newest listed first. */
class DeviceImages : ContentProvider() {
    private val rows = mutableListOf<ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val path = values?.getAsString(MediaStore.Images.Media.DATA)
        val row = rows.firstOrNull { it.getAsString(MediaStore.Images.Media.DATA) == path }
            ?: ContentValues(values).apply { put(MediaStore.Images.Media._ID, rows.size + 1L) }.also { rows.add(it) }
        context!!.contentResolver.notifyChange(uri, null)
        return ContentUris.withAppendedId(uri, row.getAsLong(MediaStore.Images.Media._ID))
    }

    /**
     * Unlike MediaStore's provider, this query ignores the selection, its args and the sort order.
     * Every row comes back, newest first, in the projection's columns, or in _ID and DATA when no
     * projection is given.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)
        return MatrixCursor(columns).apply { rows.asReversed().forEach { row -> addRow(columns.map { row.get(it) }) } }
    }

    /**
     * MediaStore's provider gives a MIME type for its uris and applies update and delete to the
     * matching rows. Here the type is null, and update and delete change nothing and report 0
     * rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
