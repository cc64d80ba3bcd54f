package com.welsatec.fz.config

// H5页面地址 & 协议地址配置

// ========== H5页面地址 ==========

/** 会员须知页面 */
val memberNoticeUrl = "http://playadmin.example/statics/leapwpfun/memberNotice.html"

/** 隐私说明页面 */
val privacyExplainUrl = "http://playadmin.example/statics/leapwpfun/privacyExplain.html"

// ========== 协议地址 ==========

/** 会员服务协议 */
val memberAgreementUrl = "http://playadmin.example/statics/leapwpfun/shxs_pay_member_agreement.html"

/** 用户上传素材服务协议 */
val uploadAgreementUrl = "http://playadmin.example/statics/leapwpfun/ddbz_member_upload_agreement.html"

/** 第三方SDK列表 */
val thirdSdkUrl = "http://playadmin.example/statics/leapwpfun/ddbz_third_sdk.html"

/** 收集个人信息明示清单 */
val collectionListUrl = "http://playadmin.example/statics/leapwpfun/ddbz_collection_list.html"
