/*
 * Draws a switch from scratch: a rounded track coloured by the checked state and a white
 * pill-shaped thumb. Both are sized relative to the view height and mirrored for right-to-left
 * layouts.
 */
package app.audio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.widget.CompoundButton

class CustomSwitch(context: Context) : CompoundButton(context) {
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setButtonDrawable(null)
        background = null
        setPadding(0, 0, 0, 0)
        isClickable = true
        isFocusable = true
    }

    override fun onDraw(canvas: Canvas) {
        // The geometry is designed for a height of 20 units. At 40 px the scale is 2, so the thumb
        // is about 51.4 px wide and inset 3.38 px.
        val scale = height.toFloat() / 20f
        val trackColor = if (isChecked) 0xFF4387FF.toInt() else 0xFFDDDEE1.toInt()
        thumbPaint.color = trackColor
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), 10f * scale, 10f * scale, thumbPaint)
        val thumbWidth = 25.706f * scale
        val inset = 1.69f * scale
        val isRtl = layoutDirection == LAYOUT_DIRECTION_RTL
        // The thumb sits on the right when checked in left-to-right layouts, and when unchecked in
        // right-to-left ones.
        val shouldUseRight = isChecked == !isRtl
        val left = if (shouldUseRight) width.toFloat() - inset - thumbWidth else inset
        thumbPaint.color = 0xFFFFFFFF.toInt()
        canvas.drawRoundRect(left, inset, left + thumbWidth, inset + 16.912f * scale, 8.456f * scale, 8.456f * scale, thumbPaint)
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        invalidate()
    }

    /**
     * Accessibility services see this view as a standard switch.
     */
    override fun getAccessibilityClassName(): CharSequence {
        return "android.widget.Switch"
    }
}
