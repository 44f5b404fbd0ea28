/*
 * Handles a boolean result. True opens a permission settings screen for this app, and false calls
 * owner.requestPermissions(). The manufacturer string selects a chain of vendor settings
 * activities. Each candidate is checked with hasActivity, and the app's own details page in the
 * system settings serves when none resolves. The chosen intent starts through ActivitySource with
 * request code 123.
 */
package app.player.listeners

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

import com.yanzhenjie.permission.source.ActivitySource

import video.player.ui.MainActivity

class PermissionSettingsLauncher(val owner: MainActivity) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // The argument must be a Boolean; any other type throws ClassCastException here.
        if (it as Boolean) {
            val activity = owner
            val source = ActivitySource(activity)
            // Lowercasing makes the substring checks below case-independent. Because they use
            // contains, a manufacturer string only has to include the vendor word.
            val manufacturer: String = Build.MANUFACTURER.lowercase()
            // vendor-specific permission pages, falling back to the default settings page
            var intent: Intent
            // Within each vendor, the next candidate is tried only when hasActivity returns
            // false. After the last one fails, the intent from appDetailsIntent replaces it.
            if (manufacturer.contains("huawei")) {
                val context: Context = source.context
                // Only an explicit component is set, with no action or extras.
                intent = Intent()
                intent.setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity")
                if (!hasActivity(context, intent)) {
                    intent = appDetailsIntent(context)
                }
            } else if (manufacturer.contains("xiaomi")) {
                val context: Context = source.context
                // The first candidate resolves by action alone. Each later setClassName keeps this
                // action and the package extra and adds an explicit component.
                intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                intent.putExtra("extra_pkgname", context.packageName)
                if (!hasActivity(context, intent)) {
                    intent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
                    if (!hasActivity(context, intent)) {
                        intent.setClassName("com.miui.securitycenter",
                            "com.miui.permcenter.permissions.PermissionsEditorActivity")
                        if (!hasActivity(context, intent)) {
                            intent = appDetailsIntent(context)
                        }
                    }
                }
            } else if (manufacturer.contains("oppo")) {
                val context: Context = source.context
                intent = Intent()
                // The package extra is set once and kept while the component is swapped.
                intent.putExtra("packageName", context.packageName)
                intent.setClassName("com.color.safecenter",
                    "com.color.safecenter.permission.PermissionManagerActivity")
                if (!hasActivity(context, intent)) {
                    intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.PermissionAppListActivity")
                    if (!hasActivity(context, intent)) {
                        intent = appDetailsIntent(context)
                    }
                }
            } else if (manufacturer.contains("vivo")) {
                val context: Context = source.context
                intent = Intent()
                // The extra key here is "packagename" in lower case, unlike the "packageName" key
                // in the other branches.
                intent.putExtra("packagename", context.packageName)
                intent.setClassName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity")
                if (!hasActivity(context, intent)) {
                    intent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity")
                    if (!hasActivity(context, intent)) {
                        intent = appDetailsIntent(context)
                    }
                }
            } else if (manufacturer.contains("meizu")) {
                val context: Context = source.context
                // Action, extra and explicit component are all set on one intent, so only that
                // component can satisfy the query.
                intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
                intent.putExtra("packageName", context.packageName)
                intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity")
                if (!hasActivity(context, intent)) {
                    intent = appDetailsIntent(context)
                }
            } else {
                // Any other manufacturer goes straight to the app's details page.
                intent = appDetailsIntent(source.context)
            }
            // If starting the chosen intent throws, the intent from appDetailsIntent is tried once
            // with request code 123, and a second failure propagates.
            try {
                source.startActivityForResult(intent, 123)
            } catch (ex: Exception) {
                val fallback = appDetailsIntent(source.context)
                source.startActivityForResult(fallback, 123)
            }
        } else {
            owner.requestPermissions()
        }
    }
}

// Whether some activity answers the intent.
private fun hasActivity(context: Context, intent: Intent): Boolean =
    context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0

// The app's details page in the system settings.
private fun appDetailsIntent(context: Context): Intent =
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", context.packageName, null))
