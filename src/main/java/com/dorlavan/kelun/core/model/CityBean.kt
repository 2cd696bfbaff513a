package com.dorlavan.kelun.core.model

/**
 * 省市区信息
 */
data class CityBean(var text: String?, var value: String?, var children: List<CityBean>?)
