// Stand-in for UpdateAppUtils' options (stubs/).
package model

/**
 * The dialog shows on every update() call and the apk is always downloaded by the app itself:
 * these two are kept only.
 */
class UpdateConfig {
    var downloadBy: Int = 0
    var alwaysShow: Boolean = false
}

/**
 * Text sizes are in sp; null keeps the default size.
 */
class UiConfig(
    var uiType: String = "PLENTIFUL",
    var titleTextSize: Float? = null,
    var contentTextSize: Float? = null
)
