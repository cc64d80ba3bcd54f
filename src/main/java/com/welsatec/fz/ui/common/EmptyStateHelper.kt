/*
 * Toggles an empty-state view and can rewrite its message.
 */
package com.welsatec.fz.ui.common

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * 空页面：shows the empty view when the list is empty and hides it otherwise. A non-empty text
 * replaces the message of the first TextView inside the view; "" keeps the layout's default.
 */
object EmptyStateHelper {

    fun updateEmptyView(view: View, text: String, isEmpty: Boolean) {
        view.visibility = if (isEmpty) View.VISIBLE else View.GONE
        if (text.isNotEmpty()) {
            findText(view)?.text = text
        }
    }

    /**
     * Searches depth-first: the view itself, then each child in order, returning the first
     * TextView it meets. It returns null when the tree holds no TextView, and then the text is
     * left unset.
     */
    private fun findText(view: View): TextView? {
        if (view is TextView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findText(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}
