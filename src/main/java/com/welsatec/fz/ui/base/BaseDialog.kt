/*
 * Sets the no-title style in onCreate, before the dialog itself is built, and keeps the context
 * passed to onAttach for subclasses to use.
 */
package com.welsatec.fz.ui.base

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialogs: a DialogFragment without a title bar that keeps its host context.
 */
abstract class BaseDialog : DialogFragment() {

    /**
     * Set in onAttach. Reading it before the dialog is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    fun hostContext(): Context = mContext
}
