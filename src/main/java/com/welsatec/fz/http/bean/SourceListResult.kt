/*
 * Describes one wallpaper-style content item, with a nested CondomChild for items whose
 * comboPicsUrl holds a set of images. Data fields sit beside locally set flags marked @Transient,
 * which Java serialization skips, so isAd, isBanner, bannerData and the like live only in memory.
 * A companion object names the integer codes used for wallType and for sorting.
 */
package com.welsatec.fz.http.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Every property is mutable and has a default, so an instance can be built empty and filled in
 * later. The generated equals, hashCode and copy cover all of them, including the transient flags
 * and the nested lists. Java deserialization runs no constructor, so transient fields come back as
 * false or null, bannerData included, rather than the defaults shown.
 */
data class SourceListResult (
    var id:String? = "",
    var cateId:String? = "",
    var category:String = "",
    var wallType:Int = 1,//地址类型：1 图片，2 动态，3 充电话
    var thumbUrl:String? = "",
    var detailUrl:String? = "",
    var oriImage:String? = "",
    var picBigUrl:String? = "",
    var comboPicsUrl: ArrayList<CondomChild> = arrayListOf(),//安全套的一套图
    var coverUrl:String? = "",
    var thumbVideoUrl:String? = "",//视频的话，这个是视频动图
    var videoUrl:String? = "",
    var checkNum:Int = 0,//浏览次数
    var useNum:Int = 0,//使用次数
    var collectNum:Int = 0,//收藏次数
    var isHot:Int = 0,//是否热门壁纸
    var isCollect:Boolean = false,//是否收藏了
    @Transient
    var isAd:Boolean = false,//是否是广告
    @Transient
    var isKsAd:Boolean = false,//是否是快手广告
    @Transient
    var isAdInSearch:Boolean = false,//是否是搜索界面的广告
    var userId:Int? = 0,//发布者id
    var nickname:String? = "",
    var headimgurl:String? = "",
    var itemType:Int = 1,//图片1视频2
    var productId:Int = 0,//视频的id
    var orderTypeId:Int = 0,//视频的价格id
    var useAccess:Int = 1,//1 免费，2会员可用，3充电可用，4充电可做用,5充电可用和route链接下载
    var wallPrice:Double = 0.0,
    var haveBuyWall:Boolean = false,
    var paperSource:Int = 0,//0-运营上传，1-ugc上传
    var xfJumpUrl:String = "",
    var title:String? = null,//标题
    var keywords:String? = null,//标签
    var gifUrl:String? = null,
    var mainCutPicUrl:String? = null,

    //自己定的属性
    @Transient
    var isSpecial:Boolean = false,
    @Transient
    var specialContent: HomePop? = null,
    @Transient
    var isBanner:Boolean = false,//自己做一个标识
    @Transient
    var bannerData:ArrayList<SourceListResult> = arrayListOf(),
): Serializable {

    // One picture of a combo set. Every field except title is required and non-null, so each must
    // be supplied when building it.
    data class CondomChild(
        val id: Int,
        val wallpaperId: Int,
        val oriImage: String,
        val thumbUrl: String,
        val detailUrl: String,
        val title: String = ""
    ): Serializable


    // Codes 1 to 18 name content kinds. Codes 101 to 105 mark entries that are added to lists
    // locally, such as ads, banners and special cards, and they pair with the transient flags
    // above.
    companion object {

        //图片
        const val WALL_TYPE_PIC = 1

        //动态
        const val WALL_TYPE_DYNAMIC = 2

        //充电
        const val WALL_TYPE_CHARGE = 3

        //微信
        const val WALL_TYPE_WECHAT_FACE = 4

        //QQ
        const val WALL_TYPE_QQ_FACE = 5

        //公会头像
        const val WALL_TYPE_AVATAR = 6

        //来电秀
        const val WALL_TYPE_CALL_SHOW = 7

        //视频模板
        const val WALL_TYPE_VIDEO_TEMPLATE = 8

        //静态图片模板
        const val WALL_TYPE_PIC_TEMPLATE = 9

        //来电秀
        const val WALL_TYPE_CALL_SHOW_QQ = 10

        //照片拼图
        const val WALL_TYPE_PUZZLE = 11

        //自定义头像
        const val WALL_TYPE_AVATAR_DIY = 12

        //全球表情
        const val WALL_TYPE_GLOBAL_FACE = 13

        //安全套
        const val WALL_TYPE_CONDOM = 14

        //GL粒子
        const val WALL_TYPE_GL = 15

        //小部件
        const val WALL_TYPE_WIDGET = 16

        //主题
        const val WALL_TYPE_THEME = 17

        //闹钟
        const val WALL_TYPE_VOICE = 18

        //Banner广告
        const val WALL_TYPE_BANNER = 104

        //广告
        const val WALL_TYPE_AD = 101

        //搜索界面的广告
        const val WALL_TYPE_AD_SEARCH = 102

        //特殊卡片
        const val WALL_TYPE_SPE = 103

        //快手广告
        const val WALL_TYPE_KS_AD = 105

        /**
         * Sort codes reuse the values 1 to 3 that the first wall types also use, so the two sets
         * must never be compared against each other.
         */
        const val SORT_TYPE1 = 1

        const val SORT_TYPE2 = 2

        const val SORT_TYPE3 = 3

    }
}
