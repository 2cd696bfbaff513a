package com.dorlavan.kelun.pay.wechat

import java.security.MessageDigest

object MD5 {

    /**
     * The MD5 digest of buffer as 32 lower-case hex digits.
     */
    fun getMessageDigest(buffer: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(buffer).joinToString("") { "%02x".format(it) }
}
