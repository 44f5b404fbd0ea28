package app.player.listeners

import android.content.Context
import android.content.Intent

import kotlin.jvm.internal.Lambda

import video.player.ui.MainActivity

/**
 * Expects a Boolean. True opens a permission settings page for the app, and false calls
 * requestPermissions. Any other type throws ClassCastException.
 */
class PermissionSettingsLauncher(val owner: MainActivity.PermissionCallback) : Lambda<Unit>(1),
    Function1<Any, Unit> {
    override fun invoke(it: Any) {
        if (it as Boolean) {
            val activity = owner.activity
            val source = e.g.a.h.a(activity)
            val settingPage = e.g.a.g.i.a(source)
            // contains is case-sensitive, and the first vendor that matches in the order below
            // wins.
            val manufacturer: String = e.g.a.g.i.a.b
            // vendor-specific permission pages, falling back to the default settings page
            var intent: Intent
            // Within each vendor, the next candidate is tried only when e.g.a.g.i.a.b returns
            // false. After the last one fails, the intent from e.g.a.g.i.a.a replaces it.
            if (manufacturer.contains("huawei")) {
                val context: Context = settingPage.a.a()
                intent = Intent()
                intent.setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity")
                if (!e.g.a.g.i.a.b(context, intent)) {
                    intent = e.g.a.g.i.a.a(context)
                }
            } else if (manufacturer.contains("xiaomi")) {
                val context: Context = settingPage.a.a()
                intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                intent.putExtra("extra_pkgname", context.packageName)
                if (!e.g.a.g.i.a.b(context, intent)) {
                    // The same intent is retargeted, so the action and the extra_pkgname extra
                    // carry over to both fallback components.
                    intent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
                    if (!e.g.a.g.i.a.b(context, intent)) {
                        intent.setClassName("com.miui.securitycenter",
                            "com.miui.permcenter.permissions.PermissionsEditorActivity")
                        if (!e.g.a.g.i.a.b(context, intent)) {
                            intent = e.g.a.g.i.a.a(context)
                        }
                    }
                }
            } else if (manufacturer.contains("oppo")) {
                val context: Context = settingPage.a.a()
                intent = Intent()
                intent.putExtra("packageName", context.packageName)
                intent.setClassName("com.color.safecenter",
                    "com.color.safecenter.permission.PermissionManagerActivity")
                if (!e.g.a.g.i.a.b(context, intent)) {
                    // The packageName extra stays on the intent for this second component too.
                    intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.PermissionAppListActivity")
                    if (!e.g.a.g.i.a.b(context, intent)) {
                        intent = e.g.a.g.i.a.a(context)
                    }
                }
            } else if (manufacturer.contains("vivo")) {
                val context: Context = settingPage.a.a()
                intent = Intent()
                intent.putExtra("packagename", context.packageName)
                intent.setClassName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity")
                if (!e.g.a.g.i.a.b(context, intent)) {
                    intent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity")
                    if (!e.g.a.g.i.a.b(context, intent)) {
                        intent = e.g.a.g.i.a.a(context)
                    }
                }
            } else if (manufacturer.contains("meizu")) {
                val context: Context = settingPage.a.a()
                intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
                intent.putExtra("packageName", context.packageName)
                intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity")
                if (!e.g.a.g.i.a.b(context, intent)) {
                    intent = e.g.a.g.i.a.a(context)
                }
            } else {
                intent = e.g.a.g.i.a.a(settingPage.a.a())
            }
            // If starting the chosen intent throws, the intent from e.g.a.g.i.a.a is tried once
            // with request code 123, and a second failure propagates.
            try {
                settingPage.a.d(intent, 123)
            } catch (ex: Exception) {
                val fallback = e.g.a.g.i.a.a(settingPage.a.a())
                settingPage.a.d(fallback, 123)
            }
        } else {
            owner.activity.requestPermissions()
        }
    }
}
