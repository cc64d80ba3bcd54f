/*
 * Draws outlined text by keeping a second, unattached TextView whose paint strokes the glyphs in
 * black and drawing it before this view's normal text. Each override that changes text, measure,
 * layout or layout params repeats the change on that inner view, so both glyph sets line up. Every
 * constructor builds the inner view from the same context and attributes, then styles it.
 */
package com.welsatec.fz.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.welsatec.fz.R
import com.welsatec.fz.utils.dp2px

class StrokeTextView : AppCompatTextView {

    /**
     * Inner view used only as the outline layer; it is never added to a view hierarchy.
     */
    private var borderText:TextView?=null


    constructor(context: Context) : super(context) {
        borderText= TextView(context)
        initBorderText(context)
    }

    /**
     * Stroke width is 6 dp converted through dp2px; gravity is copied once, so later gravity
     * changes on this view do not reach the outline.
     */
    private fun initBorderText(context: Context) {
        val paint = borderText!!.paint
        paint.strokeWidth = dp2px(context,6f)
        paint.style = Paint.Style.STROKE
        borderText?.setTextColor(resources.getColor(R.color.black))
        borderText?.gravity= gravity
    }

    constructor(context: Context,attrs: AttributeSet?) : super(context, attrs) {
        borderText=TextView(context,attrs)
        initBorderText(context)
    }
    constructor(context: Context,attrs: AttributeSet?,defStyleAttr:Int) : super(context, attrs,defStyleAttr) {
        borderText=TextView(context,attrs,defStyleAttr)
        initBorderText(context)

    }

    /**
     * Drawing the outline first lets the normal fill cover the inner half of the stroke, leaving a
     * visible border around each glyph.
     */
    override fun onDraw(canvas: Canvas) {
        if(null!= canvas && null!= borderText){
            borderText!!.draw(canvas)
        }
        super.onDraw(canvas)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        borderText?.text = text
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if(null!= borderText){
            borderText?.layout(left,top, right, bottom)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A missing or differing inner text is replaced, and a redraw is requested.
        if(null!= borderText){
            val currentText = borderText!!.text
            val sourceText = text
            // The text is copied here and in onTextChanged, so the outline follows a change
            // whether or not a new measure pass runs.
            if(null== currentText || currentText!= sourceText){
                borderText!!.text= text
                postInvalidate()

            }

            // Measuring again after the text copy lets the inner view measure with the same specs
            // and current text.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            borderText?.measure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        if(null!= borderText){
            borderText?.layoutParams= params
        }
    }
}
