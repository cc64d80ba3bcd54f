/*
 * Applies the icon font loaded from the app asset iconfont.ttf as the typeface of a text view, so
 * characters in its text render as that font's glyphs.
 */
package com.welsatec.fz.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class IconFontTextView:AppCompatTextView {
    companion object {
        private var typeface: Typeface? = null
    }

    constructor(context: Context):super(context){
        typeface=Typeface.createFromAsset(context.assets,"iconfont.ttf")
        this.typeface= typeface
    }
    /**
     * The superclass applies XML attributes first, so the asset font set afterwards replaces any
     * typeface those attributes chose.
     */
    constructor(context: Context,attributeSet: AttributeSet?) :super(context,attributeSet){
        typeface=Typeface.createFromAsset(context.assets,"iconfont.ttf")
        this.typeface= typeface
    }

}
