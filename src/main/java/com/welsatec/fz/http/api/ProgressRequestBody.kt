/*
 * Wraps another OkHttp request body, passing its length and type through unchanged, and reports
 * upload progress while it writes. writeTo sends the wrapped body's bytes through a buffered
 * forwarding sink. That sink adds each chunk's size to mCurrentLength and calls the optional
 * listener before passing the bytes on.
 */
package com.welsatec.fz.http.api

import android.util.Log
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio

class ProgressRequestBody : RequestBody {
    var mProgressListener: ((Long, Long) -> Unit)? = null
    private var mRequestBody: RequestBody
    var mCurrentLength: Int = 0


    constructor(requestBody: RequestBody) {
        mRequestBody = requestBody
    }

    constructor(requestBody: RequestBody, progressListener: (Long, Long) -> Unit) {
        mRequestBody = requestBody
        mProgressListener = progressListener
    }


    override fun contentLength(): Long {
        return mRequestBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return mRequestBody.contentType()
    }

    override fun writeTo(sink: BufferedSink) {
        // Read once for each write; OkHttp bodies return -1 when the length is unknown, and that
        // -1 then reaches the listener as the total.
        val longlen = contentLength()
        // A body written again (a retry, or a logger reading it first) counts from the start
        mCurrentLength = 0
        //此处整成代理，操作各种流
        val countingSink = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                //累计的上传进度
                mCurrentLength += byteCount.toInt()

                // Arguments are (total, sent); for a 1000-byte body written in chunks of 600 then
                // 400 bytes, the calls are (1000, 600) and (1000, 1000).
                mProgressListener?.invoke(longlen, mCurrentLength.toLong())
                Log.e("TAG", "$longlen : $mCurrentLength")
                super.write(source, byteCount)
            }
        }
        val buffer: BufferedSink = Okio.buffer(countingSink)

        //将RequestBody对象内容写入到BufferedSink中,在这里就是把RequestBody对象的内容交给sink（本质就是个缓冲）

        mRequestBody.writeTo(buffer)

        //将缓冲区的内容全部写入下层并清空
        buffer.flush()
    }
}
