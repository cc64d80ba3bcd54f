/*
 * Holds agreement and policy page addresses in two forms: a JSONObject built from an embedded text
 * block, and plain string properties. Everything is fixed in code, and nothing here fetches,
 * refreshes or checks these values.
 */
package com.welsatec.fz.config

import org.json.JSONObject

/**
 * 协议配置
 */
object AgreementConfig {

    /**
     * Parsing runs once, the first time AgreementConfig is touched. If the text fails to parse,
     * the JSONException surfaces at that first access. Keys such as serviceUrl here hold different
     * addresses from the same-named string properties below, and nothing links the two.
     */
    val configJson = JSONObject(
        """
{
    "statusText": "获取成功",
    "status": 200,
    "company": "示例工作室",
    //示例工作室付费会员服务协议：
    "serviceUrl": "http://agreement.example/newdoc/ddbz/303/service.html",
    //魔幻变声器隐私政策：
    "privacyUrl": "http://agreement.example/newdoc/ddbz/302/privacy.html",
    //魔幻变声器接入第三方SDK列表：
    "platformUrl": "http://agreement.example/newdoc/ddbz/299/platform.html",
    "redDotTip": 0,
    "redDotUpdateMark": 0,
    //用户上传素材服务协议：
    "uploadServiceUrl": "http://agreement.example/newdoc/ddbz/307/privacy.html",
    //收集个人信息明示清单：
    "informationUrl": "http://agreement.example/newdoc/ddbz/300/information.html",
    //魔幻变声器用户协议
    "memberServiceUrl": "http://agreement.example/newdoc/ddbz/301/privacy.html"
}
        """.trimIndent()
    )

    /**
     * These paths are already percent-encoded, so they can be loaded as given without encoding
     * them again.
     */
    val serviceUrl = "https://playadmin.example/statics/magicsounder/%E9%AD%94%E5%B9%BB%E5%8F%98%E5%A3%B0%E5%99%A8%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE20221014.html"
    val privacyUrl = "https://playadmin.example/statics/magicsounder/%E9%AD%94%E5%B9%BB%E5%8F%98%E5%A3%B0%E5%99%A8%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%9620221014.html"
    val memberServiceUrl = "http://playadmin.example/statics/leapwpfun/shxs_pay_member_agreement.html"
    val uploadServiceUrl = "http://playadmin.example/statics/leapwpfun/ddbz_member_upload_agreement.html"
    val platformUrl = "https://playadmin.example/statics/magicsounder/%E9%AD%94%E5%B9%BB%E5%8F%98%E5%A3%B0%E5%99%A8%E7%AC%AC%E4%B8%89%E6%96%B9SDK%E5%88%97%E8%A1%A820221014.html"
    val informationUrl = "https://playadmin.example/statics/magicsounder/%E9%AD%94%E5%B9%BB%E5%8F%98%E5%A3%B0%E5%99%A8%E6%94%B6%E9%9B%86%E4%B8%AA%E4%BA%BA%E4%BF%A1%E6%81%AF%E6%98%8E%E7%A4%BA%E6%B8%85%E5%8D%9520221014.html"
}
