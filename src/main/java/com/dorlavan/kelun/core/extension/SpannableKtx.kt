/*
 * Builds a SpannableStringBuilder by running a Span-receiver block on a new Span, then handing
 * that Span to Span.Creator.
 */
package com.dorlavan.kelun.core.extension

import android.content.Context
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.dorlavan.kelun.core.utils.Span

/**
 * 返回富文本
 */
fun spannableStringBuilder(ctx: Context, init: Span.() -> Unit): SpannableStringBuilder {
    val span = Span(ctx)
    span.init()
    return Span.Creator(span).create()
}

fun TextView.setSpanText(init: Span.() -> Unit) {
    // The view's own context is used to build the text.
    text = spannableStringBuilder(this.context, init)
}
