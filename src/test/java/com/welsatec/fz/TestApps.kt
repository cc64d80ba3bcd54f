/*
 * Prepares Robolectric's package manager: installLauncherApp registers a package with a label, an
 * icon and one launcher activity, so code that queries launcher apps finds it, and setOwnIcon
 * gives this app's own package an icon.
 */
package com.welsatec.fz

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import org.robolectric.Shadows.shadowOf

/**
 * Installs an app with one MAIN/LAUNCHER activity in Robolectric's package manager. Robolectric has
 * no icon for an installed package until one is set (getApplicationIcon throws as for a missing app).
 */
fun installLauncherApp(context: Context, pkg: String, activity: String, label: String) {
    val app = ApplicationInfo().apply {
        packageName = pkg
        nonLocalizedLabel = label
    }
    val spm = shadowOf(context.packageManager)
    spm.installPackage(PackageInfo().apply {
        packageName = pkg
        applicationInfo = app
    })
    // Set after installing; without it getApplicationIcon throws for this package.
    spm.setApplicationIcon(pkg, ColorDrawable(Color.GREEN))
    // addActivityIfNotPresent returns the activity's info, whose label is set to match the
    // application's.
    spm.addActivityIfNotPresent(ComponentName(pkg, activity)).nonLocalizedLabel = label
    // MAIN together with LAUNCHER is what a launcher-activity query matches.
    spm.addIntentFilterForActivity(
        ComponentName(pkg, activity),
        IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
    )
}

/** Gives this app (its own launcher activity is listed too) the icon Robolectric lacks. */
fun setOwnIcon(context: Context) {
    shadowOf(context.packageManager).setApplicationIcon(context.packageName, ColorDrawable(Color.BLUE))
}
