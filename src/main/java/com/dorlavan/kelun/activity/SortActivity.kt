/*
 * Hybrid screen whose only own setting is its layout resource.
 */
package com.dorlavan.kelun.activity

import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity

class SortActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_sort
}
