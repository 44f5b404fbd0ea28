/*
 * Holds one setting entry: editable title, fixed content and three boolean flags.
 */
package video.player.bean

data class SettingData(
    var title: String,
    val content: String,
    val showCb: Boolean = false,
    val checked: Boolean = false,
    val enabled: Boolean = true,
)
