/*
 * Lets the web page pick a province, city and area from a three-level picker and sends the choice
 * back as JSON. The handler parses the "arr" list into CityBean trees and flattens their text into
 * three nested lists for the picker. When the user confirms, it maps the selected indices back
 * into the same parsed list to build the reply.
 */
package com.dorlavan.kelun.core.hybrid.bridge

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.google.gson.reflect.TypeToken
import com.dorlavan.kelun.core.arch.BaseActivity
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.localGson
import com.dorlavan.kelun.core.extension.log
import com.dorlavan.kelun.core.extension.toJSONBean
import com.dorlavan.kelun.core.hybrid.webview.WVJBWebView
import com.dorlavan.kelun.core.model.CityBean
import org.json.JSONObject

/**
 * Bridge handler showing a three-level (province / city / area) picker.
 */
class CityPickerHandler<T, R>(
    private val bridge: WVJBWebView,
    private val actionName: String,
    private val manager: BridgeManager
) : WVJBWebView.WVJBHandler<String, String> {
    override fun handler(
        data: String?,
        callback: WVJBWebView.WVJBResponseCallback<String>?
    ) {
        bridge.log("==${actionName}===$data")
        val json = data.toJSONBean()
        val cityArray = json.getList("arr")
        val jsonArrayString = cityArray.toString()
        val type = object : TypeToken<List<CityBean>>() {}.type
        val list = localGson.fromJson<List<CityBean>>(jsonArrayString, type)

        // These lists line up by index with list: entry i at each level belongs to province i, and
        // entry j inside a city's list belongs to city j, as setPicker expects.
        val oneLevdata1: ArrayList<String> = ArrayList()
        val twoLevdata1: ArrayList<ArrayList<String>> = ArrayList()
        val threeLevdata1: ArrayList<ArrayList<List<String>>> = ArrayList()

        for (cb in list) {

            // Null text becomes "" so that positions still line up with list.
            oneLevdata1.add(cb.text ?: "")


            val oneLevdata2: ArrayList<String> = ArrayList()
            val twoLevdata2: ArrayList<List<String>> = ArrayList()


            cb.children?.forEach { secondCB ->
                oneLevdata2.add(secondCB.text ?: "")

                // A city with no children gets an empty area list, which keeps twoLevdata2 aligned
                // with oneLevdata2.
                val areaNames = secondCB.children?.map { cb -> cb.text ?: "" }?.toList() ?: ArrayList()
                twoLevdata2.add(areaNames)

            }
            twoLevdata1.add(oneLevdata2)
            threeLevdata1.add(twoLevdata2)

        }
        val view = OptionsPickerBuilder(
            BaseActivity.getCurrentActivity(),
            OnOptionsSelectListener { options1, options2, options3, v ->

                val model1 = list[options1]
                // getOrNull handles a province with no cities or a city with no areas, and each
                // missing level adds "" to the address and its id. For example, options2 = 0 on a
                // province without children gives second = null and c_id = "".
                val second = model1.children?.getOrNull(options2)
                val threed =
                    model1.children?.getOrNull(options2)?.children?.getOrNull(options3)

                val address_str =
                    "${model1.text ?: ""}${second?.text ?: ""}${threed?.text ?: ""}"

                val p_id = model1.value ?: ""
                val c_id = second?.value ?: ""
                val a_id = threed?.value ?: ""

                val jsonObject = JSONObject().apply {
                    put("address_str", address_str)
                    put("p_id", p_id)
                    put("c_id", c_id)
                    put("a_id", a_id)
                }

                manager.log("$jsonObject")

                // If callback is null, the selection is only logged.
                callback?.onResult(jsonObject.toString())
            }).setLineSpacingMultiplier(2.0f).build<Any>()
        view.setTitleText("请选择")
        view.setPicker(oneLevdata1, twoLevdata1, threeLevdata1)
        view.show()
    }
}
