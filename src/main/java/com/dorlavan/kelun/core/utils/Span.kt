package com.dorlavan.kelun.core.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

/**
 * Builds styled text piece by piece: append adds a piece, and a style call styles the piece
 * appended last.
 */
class Span(val context: Context) {

    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence): Span = apply {
        start = builder.length
        builder.append(text)
    }

    fun foregroundColor(@ColorInt color: Int): Span = apply {
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    class Creator(private val span: Span) {
        fun create(): SpannableStringBuilder = span.builder
    }
}
