/*
 * Holds optional close, skip, retry, error, show, dismiss and ready callbacks, and requires each
 * subclass to supply a key.
 */
package com.welsatec.fz.ad.raw

abstract class AdCallbacks {
    var onCloseCallback: (() -> Unit)? = null
    var onSkipCallback: (() -> Unit)? = null
    var onRetryCallback: (() -> Unit)? = null
    var onErrorCallback: (() -> Unit)? = null
    var onShowCallback: (() -> Unit)? = null
    var onDismissCallback: (() -> Unit)? = null
    var onReadyCallback: (() -> Unit)? = null
    abstract fun getAdKey(): String
}
