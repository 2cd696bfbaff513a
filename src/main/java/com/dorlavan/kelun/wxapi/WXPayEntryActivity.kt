/*
 * Receives WeChat's answer to a pay request through the open SDK and hands it to PayUtils.
 * onCreate builds the API object and lets it parse the launching intent, and onNewIntent reuses it
 * for a later one. onResp passes on only pay responses, with a cancel or failure message.
 */
package com.dorlavan.kelun.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dorlavan.kelun.pay.PayConstants
import com.dorlavan.kelun.pay.PayUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat opens this page with its answer to a pay request and the answer goes on to
 * PayUtils.handlePayResult: "" when paid, otherwise the reason.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, PayConstants.WEIXIN_APP_ID)
        // False from handleIntent means the intent held nothing for this handler, so the page
        // closes at once.
        if (!api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> PayUtils.handlePayResult()
                BaseResp.ErrCode.ERR_USER_CANCEL -> PayUtils.handlePayResult("支付取消")
                else -> PayUtils.handlePayResult("支付失败")
            }
        }
        // Closes for every response, pay or not, and for null.
        finish()
    }
}
