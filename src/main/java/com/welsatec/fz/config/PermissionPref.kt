/*
 * Persists six permission status flags in a preferences file of their own, separate from FzPref's.
 * It uses the same lazily opened SharedPreferences and the same apply()-based setters.
 */
package com.welsatec.fz.config

import android.content.Context
import android.content.SharedPreferences
import com.welsatec.fz.FzApp

/**
 * 权限的状态，未征求权限前每个权限都是false
 */

object PermissionPref {

    /**
     * A different file from FzPref's, so clearing one leaves the other's values intact.
     */
    private const val PREF_NAME = "fz_cloudwp_permission_sp"

    /**
     * Opened on first access, so FzApp.getInstance() must already be set up by then.
     */
    private val spLazy = lazy {
        FzApp.getInstance().getSharedPreferences(
            PREF_NAME,
            Context.MODE_PRIVATE
        )
    }

    private val sp: SharedPreferences
        get() = spLazy.value

    /**
     * Each flag only mirrors what was last written here. Nothing in this object queries the
     * system, so a flag stays true after the permission is revoked until it is set back to false.
     */
    var floatingStatus: Boolean
        get() = sp.getBoolean("floatingStatus", false)
        set(value) {
            sp.edit().putBoolean("floatingStatus", value).apply()
        }
    var powerStatus: Boolean
        get() = sp.getBoolean("powerStatus", false)
        set(value) {
            sp.edit().putBoolean("powerStatus", value).apply()
        }
    var lockStatus: Boolean
        get() = sp.getBoolean("lockStatus", false)
        set(value) {
            sp.edit().putBoolean("lockStatus", value).apply()
        }
    var accessibilityStatus: Boolean
        get() = sp.getBoolean("accessibilityStatus", false)
        set(value) {
            sp.edit().putBoolean("accessibilityStatus", value).apply()
        }
    var aliveStatus: Boolean
        get() = sp.getBoolean("aliveStatus", false)
        set(value) {
            sp.edit().putBoolean("aliveStatus", value).apply()
        }
    var backgroundStatus: Boolean
        get() = sp.getBoolean("backgroundStatus", false)
        set(value) {
            sp.edit().putBoolean("backgroundStatus", value).apply()
        }
}
