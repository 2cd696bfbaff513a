/*
 * Subclasses the androidx FileProvider unchanged, inheriting all of its content-URI behaviour.
 */
package com.dorlavan.kelun.core.provider

import androidx.core.content.FileProvider

class TripFileProvider : FileProvider()
