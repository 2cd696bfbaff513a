/*
 * Pairs a page class with one controller instance that can be stored and reused; both fields are
 * mutable and may be null.
 */
package com.dorlavan.kelun.core.hybrid

import com.dorlavan.kelun.core.hybrid.page.BaseViewController

class ControllerInfo(
        /**
         * 页面类
         */
        var cls: Class<*>? = null,
        /**
         * 类实例 保证只有一份实例
         */
        var instance: BaseViewController? = null
)
