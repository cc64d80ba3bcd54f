/*
 * Holds the app and slot id strings; SplashProxy reads APP_ID and SlotIds.SPLASH_SLOT_ID.
 */
package com.welsatec.ad.gro

object GroAdIds {
    const val APP_ID: String = "YOUR_APP_ID"

    object SlotIds {
        const val APP_ID: String = "YOUR_APP_ID"
        const val SPLASH_SLOT_ID: String = "YOUR_SPLASH_SLOT_ID"
        const val INTERSTITIAL_SLOT_ID: String = "YOUR_INTERSTITIAL_SLOT_ID"
    }

    object Placeholder
}
