/*
 * Sends wallpaper listing, search, collection, reporting and upload requests. Each public method
 * turns its arguments into a JSON body through a private builder and convertMapToRequestBody;
 * uploads use multipart parts instead. It then calls the matching endpoint on the lazily created
 * pictureApi and composes a transformer: UserThreadTransformer for most calls, and
 * ThreadTransformer for dataReport, dataReportNew and getNewCategories. The builders hold no
 * state, so calls can be made in any order.
 */
package com.welsatec.fz.http.api

import android.util.Log
import com.welsatec.fz.http.UserThreadTransformer
import com.welsatec.fz.http.bean.BaseBean
import com.welsatec.fz.http.bean.CategoryBean
import com.welsatec.fz.http.bean.ReportBean
import com.welsatec.fz.http.bean.SourceListBean
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.utils.AppUtils
import io.reactivex.Observable
import java.io.File
import java.net.URLEncoder
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

object PicRepo {

    /**
     * Built once, on first access, from the application context.
     */
    val pictureApi: PictureApi by lazy {
        PictureApi.create(AppUtils.getAppContext())
    }

    /**
     * isCollect goes in as a JSON boolean and wallType as a number: (1, "w", "c", true) gives
     * {"wallType":1,"wallId":"w","cateId":"c","isCollect":true}.
     */
    private fun buildCollectPic(wallType: Int, wallId: String, cateId: String, isCollect: Boolean): RequestBody {
        val map = HashMap<String, Any>()
        map["wallType"] = wallType
        map["wallId"] = wallId
        map["cateId"] = cateId
        map["isCollect"] = isCollect
        return convertMapToRequestBody(map)
    }

    /**
     * Shared by getCollectionPic, getUsedPic and getBoughtPic, which differ only in endpoint;
     * getBoughtPic always passes SourceListResult.WALL_TYPE_PIC as wallType.
     */
    private fun buildCollectionPic(wallType: Int, currentPage: Int, pageSize: Int): RequestBody {
        val map = HashMap<String, Any>()
        map["wallType"] = wallType
        map["currentPage"] = currentPage
        map["pageSize"] = pageSize
        return convertMapToRequestBody(map)
    }

    /**
     * A null dataId drops that key, leaving just {"dataType":n}.
     */
    private fun buildDataReport(dataId: String?, dataType: Int): RequestBody {
        val map = HashMap<String, Any>()
        if (dataId!=null){
            map["dataId"] = dataId
        }
        map["dataType"] = dataType
        return convertMapToRequestBody(map)
    }

    /**
     * Same rule as buildDataReport: a null allWallpaperId leaves only {"wallType":n}.
     */
    private fun buildDataReportNew(allWallpaperId: String?, wallType: Int): RequestBody {
        val map = HashMap<String, Any>()
        if (allWallpaperId!=null){
            map["allWallpaperId"] = allWallpaperId
        }
        map["wallType"] = wallType
        return convertMapToRequestBody(map)
    }

    private fun buildNewCategories(wallType: Int): RequestBody {
        val map = HashMap<String, Any>()
        // Sent as a JSON string, so wallType 2 becomes "2", unlike the number that buildCollectPic
        // or buildWpUseReport send.
        map["wallType"] = wallType.toString()
        return convertMapToRequestBody(map)
    }

    private fun buildProduction(currentPage: Int, pageSize: Int): RequestBody {
        val map = HashMap<String, Any>()
        map["currentPage"] = currentPage
        map["pageSize"] = pageSize
        return convertMapToRequestBody(map)
    }


    private fun buildSearchPic(searchWords: String, currentPage: Int, pageSize: Int): RequestBody {
        val map = HashMap<String, Any>()
        map["searchWords"] = searchWords
        // Here the paging values are strings: ("sea", 1, 20) gives
        // {"searchWords":"sea","currentPage":"1","pageSize":"20"}.
        map["currentPage"] = currentPage.toString()
        map["pageSize"] = pageSize.toString()
        return convertMapToRequestBody(map)
    }

    private fun buildSourceList(cateId: String, wallType: Int, currentPage: Int, pageSize: Int, sortType: Int): RequestBody {
        val map = HashMap<String, Any>()
        map["cateId"] = cateId
        map["wallType"] = wallType.toString()
        map["currentPage"] = currentPage.toString()
        map["pageSize"] = pageSize.toString()
        // Only sortType stays a number: ("c", 2, 1, 20, 0) gives
        // {"cateId":"c","wallType":"2","currentPage":"1","pageSize":"20","sortType":0}.
        map["sortType"] = sortType
        return convertMapToRequestBody(map)
    }

    private fun buildWallpaperByIds(ids: String, currentPage: Int, pageSize: Int): RequestBody {
        val map = HashMap<String, Any>()
        // ids is passed on as one string; it is not split or checked here.
        map["ids"] = ids
        map["currentPage"] = currentPage
        map["pageSize"] = pageSize
        return convertMapToRequestBody(map)
    }

    private fun buildWpUseReport(wallType: Int, wallId: String, cateId: String): RequestBody {
        val map = HashMap<String, Any>()
        map["wallType"] = wallType
        map["wallId"] = wallId
        map["cateId"] = cateId
        return convertMapToRequestBody(map)
    }

    private fun convertMapToRequestBody(map: Map<String, Any>): RequestBody {
        //创建一个空的对象
        val jsonObject = JSONObject()

        for ((key, value) in map) {
            // A put that throws JSONException is only printed, so that key is missing from the
            // body while the other keys are still sent.
            try {
                // 把key/value放到jsonObject对象中
                jsonObject.put(key, value)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
    }

    fun collectPic(wallType: Int, wallId: String, cateId: String, isCollect: Boolean): Observable<BaseBean> {
        return pictureApi.collectPic(buildCollectPic(wallType, wallId, cateId, isCollect)).compose(UserThreadTransformer())
    }

    fun dataReport(dataId: String?, dataType: Int): Observable<ReportBean> {
        // Composes ThreadTransformer rather than UserThreadTransformer, as do dataReportNew and
        // getNewCategories.
        return pictureApi.dataReport(buildDataReport(dataId, dataType)).compose(ThreadTransformer())
    }

    fun dataReportNew(allWallpaperId: String?, wallType: Int): Observable<ReportBean> {
        return pictureApi.dataReportNew(buildDataReportNew(allWallpaperId, wallType)).compose(ThreadTransformer())
    }

    fun getBoughtPic(currentPage: Int, pageSize: Int): Observable<SourceListBean> {
        return pictureApi.getBoughtPic(buildCollectionPic(SourceListResult.WALL_TYPE_PIC, currentPage, pageSize)).compose(UserThreadTransformer())
    }

    fun getCollectionPic(wallType: Int, currentPage: Int, pageSize: Int): Observable<SourceListBean> {
        return pictureApi.getCollectionPic(buildCollectionPic(wallType, currentPage, pageSize)).compose(UserThreadTransformer())
    }

    fun getNewCategories(wallType: Int): Observable<CategoryBean> {
        return pictureApi.getNewCategories(buildNewCategories(wallType)).compose(ThreadTransformer())
    }

    fun getProduction(currentPage: Int, pageSize: Int): Observable<SourceListBean> {
        return pictureApi.getProduction(buildProduction(currentPage, pageSize)).compose(UserThreadTransformer())
    }

    /**
     * Goes to the v2 endpoint through getSourceListV2, not getSourceList.
     */
    fun getSourceList(cateId: String, wallType: Int, currentPage: Int, pageSize: Int, sortType: Int): Observable<SourceListBean> {
        return pictureApi
                .getSourceListV2(buildSourceList(cateId, wallType, currentPage, pageSize, sortType)).compose(UserThreadTransformer())
    }

    fun getUsedPic(wallType: Int, currentPage: Int, pageSize: Int): Observable<SourceListBean> {
        return pictureApi.getUsedPic(buildCollectionPic(wallType, currentPage, pageSize)).compose(UserThreadTransformer())
    }

    fun getWallpaperByIds(ids: String, currentPage: Int, pageSize: Int): Observable<SourceListBean> {
        return pictureApi.getWallpapersByIds(buildWallpaperByIds(ids, currentPage, pageSize)).compose(UserThreadTransformer())
    }

    fun searchPic(searchWords: String, currentPage: Int, pageSize: Int): Observable<SourceListBean> {
        return pictureApi.searchPic(buildSearchPic(searchWords, currentPage, pageSize)).compose(UserThreadTransformer())
    }

    /**
     * Builds a multipart request from four text parts and one file part. The local vals shadow the
     * String parameters of the same names with their RequestBody forms, so later lines refer to
     * the parts.
     */
    fun uploadWallpaper(description: String, wallType: String, categoryId: String, contact: String, file: File, uploadProgressListener: (Long, Long) -> Unit): Observable<BaseBean> {
        // Only the description is URL-encoded as UTF-8 (a space becomes "+"); wallType, categoryId
        // and contact are sent as given.
        val encodeDescStr = URLEncoder.encode(description, "UTF-8")
        val description = RequestBody.create(MediaType.parse("text/plain"), encodeDescStr)
        val wallType = RequestBody.create(MediaType.parse("text/plain"), wallType)
        val categoryId = RequestBody.create(MediaType.parse("text/plain"), categoryId)
        val contact = RequestBody.create(MediaType.parse("text/plain"), contact)
        // OkHttp reads the file from disk when the request body is written, not at this line.
        val fileRqBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        Log.d("uploadWallpaper", "uploadWallpaper: ${file.name}")
        // ProgressRequestBody wraps the file body and is given uploadProgressListener, which takes
        // two Long values. The form field is named "file" and carries file.name as its filename.
        val filePart = MultipartBody.Part.createFormData("file", file.name, ProgressRequestBody(fileRqBody, uploadProgressListener))
        return pictureApi.uploadFile(description, wallType, categoryId, contact, filePart).compose(UserThreadTransformer())
    }

    fun wpUseReport(wallType: Int, wallId: String, cateId: String): Observable<BaseBean> {
        // The body holds wallType as a number: (1, "w", "c") gives
        // {"wallType":1,"wallId":"w","cateId":"c"}.
        return pictureApi.wpUseReport(buildWpUseReport(wallType, wallId, cateId)).compose(UserThreadTransformer())
    }
}
