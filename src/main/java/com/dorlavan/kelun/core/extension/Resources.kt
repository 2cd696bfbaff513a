/*
 * Resolves dimension, string, color and drawable resources from a Fragment, Context or View
 * receiver. The Fragment versions read the fragment's nullable context and fall back to 0 or null
 * when it has none, while the Context and View versions call through directly.
 */
package com.dorlavan.kelun.core.extension

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Returns 0 when the fragment has no context, so a detached fragment yields a zero size instead of
 * throwing.
 */
fun Fragment.dimen(@DimenRes resId: Int): Int = context?.resources?.getDimensionPixelSize(resId) ?: 0

/**
 * getDimensionPixelSize rounds the dimension to whole pixels, and a nonzero size never rounds down
 * to 0.
 */
fun Context.dimen(@DimenRes resId: Int): Int = resources.getDimensionPixelSize(resId)

fun View.dimen(@DimenRes resId: Int): Int = context.resources.getDimensionPixelSize(resId)

fun Context.string(@StringRes resId: Int): String = getString(resId)

fun View.string(@StringRes resId: Int): String = context.getString(resId)

@ColorInt
fun Fragment.color(@ColorRes resId: Int): Int = context?.let { ContextCompat.getColor(it, resId) } ?: 0

@ColorInt
fun Context.color(@ColorRes resId: Int): Int = ContextCompat.getColor(this, resId)

@ColorInt
fun View.color(@ColorRes resId: Int): Int = ContextCompat.getColor(context, resId)

/**
 * The result is nullable, so callers must handle a missing drawable.
 */
fun Context.drawableRes(@DrawableRes resId: Int): Drawable? = ContextCompat.getDrawable(this, resId)

fun Fragment.drawableRes(@DrawableRes resId: Int): Drawable? = context?.let { ContextCompat.getDrawable(it, resId) }

fun View.drawableRes(@DrawableRes resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)
