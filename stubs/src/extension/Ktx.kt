// Stand-in for UpdateAppUtils' extension functions (stubs/).
package extension

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * The running application: the library is never handed a context.
 */
internal val appContext: Context
    get() = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

fun color(@ColorRes id: Int): Int = ContextCompat.getColor(appContext, id)
