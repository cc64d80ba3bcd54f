/*
 * Extension functions that read a Base response's code and return either the response or null.
 * Code 2 posts TokenInvalid on the default EventBus, and 0 counts as success; the variants differ
 * in how other codes are handled.
 */
package com.welsatec.fz.http.bean

import android.widget.Toast
import com.welsatec.fz.FzApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Returns null for any nonzero code, including 2, with no event or toast.
 */
fun <T> Base<T>.check(): Base<T>? = if (this.code != 0) null else this

fun <T> Base<T>.checkError(): Base<T>? {
    return when (code) {
        2 -> {
            EventBus.getDefault().post(TokenInvalid())
            null
        }
        0 -> {
            this
        }
        else -> {
            // The toast is posted to the main thread from GlobalScope, so it is not tied to the
            // caller's lifetime.
            GlobalScope.launch {
                launch(Dispatchers.Main) {
                    Toast.makeText(FzApp.appContext(), message.toString(), Toast.LENGTH_SHORT).show()
                }
            }
            null
        }
    }
}

/**
 * Only code 2 is filtered out; every other code, including errors, is returned as is.
 */
fun <T> Base<T>.checkToken(): Base<T>? {
    return when (code) {
        2 -> {
            EventBus.getDefault().post(TokenInvalid())
            null
        }
        else -> {
            this
        }
    }
}

fun <T> Base<T>.justError(): Base<T>? {
    return when (code) {
        2 -> {
            EventBus.getDefault().post(TokenInvalid())
            null
        }
        0 -> this
        else -> {
            GlobalScope.launch {
                launch(Dispatchers.Main) {
                    Toast.makeText(
                        FzApp.appContext(),
                        message.toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Unlike checkError, the failed response is still returned after the toast.
            this
        }
    }
}
