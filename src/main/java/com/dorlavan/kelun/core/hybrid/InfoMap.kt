/*
 * Builds a single top-level lookup table from short route keys to ControllerInfo entries, filled
 * once when the table is first initialised. Each entry is created with only its page class set, so
 * every instance slot starts out null and is left for other code to fill. Keys point either at
 * dedicated Fragment or Activity classes or, in the shared group at the end, all at
 * VuePageActivity. The table is an ordinary mutable HashMap with no locking, so entries or
 * instances written later are seen by every reader on the same thread.
 */
package com.dorlavan.kelun.core.hybrid

import com.dorlavan.kelun.activity.AddNeedActivity
import com.dorlavan.kelun.activity.ChangeAccountActivity
import com.dorlavan.kelun.activity.CreateNewAddrActivity
import com.dorlavan.kelun.activity.FinancialFlowActivity
import com.dorlavan.kelun.activity.GongGaoActivity
import com.dorlavan.kelun.activity.GoodsSearchActivity
import com.dorlavan.kelun.activity.GuoLvActivity
import com.dorlavan.kelun.activity.IntegralActivity
import com.dorlavan.kelun.activity.IntegralStoreActivity
import com.dorlavan.kelun.activity.JiFenExChangeActivity
import com.dorlavan.kelun.activity.LingQuanActivity
import com.dorlavan.kelun.activity.MsgActivity
import com.dorlavan.kelun.activity.MyAddressActivity
import com.dorlavan.kelun.activity.MyFavoritesActivity
import com.dorlavan.kelun.activity.MyYhqActivity
import com.dorlavan.kelun.activity.NeedDetailActivity
import com.dorlavan.kelun.activity.OrderActivity
import com.dorlavan.kelun.activity.PurchaseNeedActivity
import com.dorlavan.kelun.activity.SortActivity
import com.dorlavan.kelun.activity.TuikuanTuihuoActivity
import com.dorlavan.kelun.activity.ZhuanQuActivity
import com.dorlavan.kelun.activity.account.BindAccountActivity
import com.dorlavan.kelun.activity.account.ChangePwdActivity
import com.dorlavan.kelun.activity.account.CompleteInfoActivity
import com.dorlavan.kelun.activity.account.ForgetPwdActivity
import com.dorlavan.kelun.activity.account.LoginActivity
import com.dorlavan.kelun.activity.account.MyCustomerServiceActivity
import com.dorlavan.kelun.activity.account.QCActivity
import com.dorlavan.kelun.activity.account.RegisterActivity
import com.dorlavan.kelun.activity.account.SystemSettingActivity
import com.dorlavan.kelun.activity.account.UserInfoActivity
import com.dorlavan.kelun.activity.invoice.InvoicePreviewActivity
import com.dorlavan.kelun.activity.invoice.MyInvoiceActivity
import com.dorlavan.kelun.core.hybrid.page.VuePageActivity
import com.dorlavan.kelun.fragment.FindFragment
import com.dorlavan.kelun.fragment.MineFragment
import com.dorlavan.kelun.fragment.ShoppingCartFragment
import com.dorlavan.kelun.home.HomeFragment

/**
 * apply runs every put on the new map and then returns that same map, so the val holds the filled
 * table; declaring it as HashMap rather than Map leaves it open to later put and remove calls.
 */
val infoMap: HashMap<String, ControllerInfo> = HashMap<String, ControllerInfo>().apply {
        // Only cls is passed, so instance takes its default of null. Fragment classes such as this
        // one share the map with Activity classes because cls is typed Class<*>, so anything
        // reading cls must handle both kinds.
        put("shouye", ControllerInfo(HomeFragment::class.java))
        put("gouwuche", ControllerInfo(ShoppingCartFragment::class.java))
        put("fenlei", ControllerInfo(SortActivity::class.java))
        put("faxian", ControllerInfo(FindFragment::class.java))
        put("wode", ControllerInfo(MineFragment::class.java))
        put("denglu", ControllerInfo(LoginActivity::class.java))
        put("zhuce", ControllerInfo(RegisterActivity::class.java))
        put("wanshan", ControllerInfo(CompleteInfoActivity::class.java))
        put("wangji", ControllerInfo(ForgetPwdActivity::class.java))
        put("gaimima", ControllerInfo(ChangePwdActivity::class.java))
        put("shezhi", ControllerInfo(SystemSettingActivity::class.java))
        put("bangding", ControllerInfo(BindAccountActivity::class.java))
        put("zhizhi", ControllerInfo(QCActivity::class.java))
        put("ziliao", ControllerInfo(UserInfoActivity::class.java))
        put("kefu", ControllerInfo(MyCustomerServiceActivity::class.java))
        put("yulan", ControllerInfo(InvoicePreviewActivity::class.java))
        put("fapiao", ControllerInfo(MyInvoiceActivity::class.java))
        put("dizhi", ControllerInfo(MyAddressActivity::class.java))
        put("shoucang", ControllerInfo(MyFavoritesActivity::class.java))
        put("xinjiandizhi", ControllerInfo(CreateNewAddrActivity::class.java))
        put("xiaoxi", ControllerInfo(MsgActivity::class.java))
        put("tianjiaxuqiu", ControllerInfo(AddNeedActivity::class.java))
        put("sousuo", ControllerInfo(GoodsSearchActivity::class.java))
        // This key was already put above with the same class; HashMap keeps one entry per key, so
        // this put replaces the earlier ControllerInfo with a fresh one, whose instance is also
        // null. The same holds for the repeated zhizhi key below.
        put("ziliao", ControllerInfo(UserInfoActivity::class.java))
        put("liushui", ControllerInfo(FinancialFlowActivity::class.java))
        put("zhizhi", ControllerInfo(QCActivity::class.java))
        put("xuqiu", ControllerInfo(PurchaseNeedActivity::class.java))
        put("xuqiuxiangqing", ControllerInfo(NeedDetailActivity::class.java))
        put("qiehuan", ControllerInfo(ChangeAccountActivity::class.java))
        put("jifen", ControllerInfo(IntegralActivity::class.java))
        put("duihuan", ControllerInfo(JiFenExChangeActivity::class.java))
        put("shangcheng", ControllerInfo(IntegralStoreActivity::class.java))
        put("dingdan", ControllerInfo(OrderActivity::class.java))
        put("tuikuantuihuo", ControllerInfo(TuikuanTuihuoActivity::class.java))
        put("gonggao", ControllerInfo(GongGaoActivity::class.java))
        put("youhuiquan", ControllerInfo(MyYhqActivity::class.java))
        put("lingquan", ControllerInfo(LingQuanActivity::class.java))
        put("guolv", ControllerInfo(GuoLvActivity::class.java))
        put("zhuanqu", ControllerInfo(ZhuanQuActivity::class.java))

        // 公用
        put("bangzhu", ControllerInfo(VuePageActivity::class.java))
        // This entry and the other fifteen in the shared group all name VuePageActivity, so their
        // class alone cannot tell them apart; only the key does. Each put still builds its own
        // ControllerInfo, so every key has a separate instance slot, and storing an instance under
        // one key, for example hetong, leaves bangzhu's instance null.
        put("choujiang", ControllerInfo(VuePageActivity::class.java))
        put("hetong", ControllerInfo(VuePageActivity::class.java))
        put("xiangqing", ControllerInfo(VuePageActivity::class.java))
        put("xiaoxixiangqing", ControllerInfo(VuePageActivity::class.java))
        put("zuhe", ControllerInfo(VuePageActivity::class.java))
        put("zuhexiangqing", ControllerInfo(VuePageActivity::class.java))
        put("xieyi", ControllerInfo(VuePageActivity::class.java))
        put("dingdanxiangqing", ControllerInfo(VuePageActivity::class.java))
        put("pinpai", ControllerInfo(VuePageActivity::class.java))
        put("wuliu", ControllerInfo(VuePageActivity::class.java))
        put("queren", ControllerInfo(VuePageActivity::class.java))
        put("shouhou", ControllerInfo(VuePageActivity::class.java))
        put("qiandao", ControllerInfo(VuePageActivity::class.java))
        put("tuikuanliebiao", ControllerInfo(VuePageActivity::class.java))
        put("tuikuan", ControllerInfo(VuePageActivity::class.java))
}
