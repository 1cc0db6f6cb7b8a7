/*
 * Maps a package name to the drawable resource that labels it as a metro payment source.
 */
package com.miui.personalassistant.service.zalneza.common.util

import com.miui.personalassistant.R

object MetroIconResolver {
    /**
     * The match is exact and case-sensitive on the whole package name, so near misses and unlisted
     * packages fall through to the shared else icon; for example, "com.tencent.mm" gets its own
     * icon while "com.tencent" gets pa_intellect_icon. Adding an app means adding both a branch
     * here and its drawable resource.
     */
    fun getMetroIcon(packageName: String): Int =
        when (packageName) {
            "com.infothinker.gzmetro" -> R.drawable.pa_infothinker_metro
            "com.eg.android.AlipayGphone" -> R.drawable.pa_alipaygphone_metro
            "com.szt.pay" -> R.drawable.pa_pay_metro
            "com.bwton.tjmetro" -> R.drawable.pa_tj_metro
            "com.bwton.msx.sjz" -> R.drawable.pa_sjz_metro
            "cderg.cocc.cocc_cdids" -> R.drawable.pa_cocc_cdids_metro
            "com.iss.shenzhenmetro" -> R.drawable.pa_shenzhen_metro
            "com.chinasofti.shanghaihuateng.metroapp" -> R.drawable.pa_chinasofti_metro
            "com.dlmetro.app" -> R.drawable.pa_dl_metro
            "com.luqiao.xmmetro" -> R.drawable.pa_luqiao_metro
            "com.gzyct.yctwallet" -> R.drawable.pa_yctwallet_metro
            "enfc.metro" -> R.drawable.pa_enfc_metro
            "com.bwton.msx.ncb" -> R.drawable.pa_bwton_metro
            "com.jiuyu.sptcc.cordova" -> R.drawable.pa_cordova_metro
            "com.cloudbae.lovenanning" -> R.drawable.pa_lovenanning_metro
            "com.bwton.msx.lyb" -> R.drawable.pa_bwtonlyb_metro
            "com.app.shanghai.metro" -> R.drawable.pa_shanghai_metro
            "com.sdjictec.qdmetro" -> R.drawable.pa_sdjictec_metro
            "com.unionpay" -> R.drawable.pa_unionpay_metro
            "com.founder.hsdt" -> R.drawable.pa_founder_metro
            "com.chinarainbow.tft" -> R.drawable.pa_chinarainbow_metrp
            "com.tianlutech.ebus" -> R.drawable.pa_tianlutech_metro
            "com.chinasofti.shanghaihuateng.jnmetroapp" -> R.drawable.pa_jnmetroapp_metro
            "org.zzmetro.eticket" -> R.drawable.pa_zz_metro
            "com.tencent.mm" -> R.drawable.pa_tengxu_metro
            "com.xzgdjt.smartmetro" -> R.drawable.pa_smart_metro
            "com.bwton.szfreego" -> R.drawable.pa_szfreego_metro
            "cn.com.bmac.nfc" -> R.drawable.pa_bmac_metro
            "com.wimetro.iafc" -> R.drawable.pa_wimetro_metro
            "com.miui.tsmclient" -> R.drawable.pa_txmclient_metro
            else -> R.drawable.pa_intellect_icon
        }
}
