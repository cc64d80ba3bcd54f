/*
 * Configures Glide for the app. applyOptions sizes the memory cache, bitmap pool and disk cache
 * before Glide is built, and registerComponents routes network image loads through the project's
 * OkHttpClient. The annotation makes Glide's processor generate the app's entry API under the name
 * ImageLoader.
 */
package com.welsatec.fz.config

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.welsatec.fz.utils.progress.ProgressManager
import java.io.InputStream

@com.bumptech.glide.annotation.GlideModule(glideName = "ImageLoader")
class GlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        // The memory cache holds about two screens' worth of bitmaps, as computed by
        // MemorySizeCalculator for this device.
        val calculator = MemorySizeCalculator.Builder(context).setMemoryCacheScreens(2.0f).build()
        builder.setMemoryCache(LruResourceCache(calculator.memoryCacheSize.toLong()))
        // 30MB
        builder.setBitmapPool(LruBitmapPool(31457280))
        // 100MB
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, "image_cache", 104857600))
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Replacing the GlideUrl-to-InputStream loader sends network image requests through the
        // client returned by ProgressManager.getOkHttpClient(), instead of Glide's default
        // HttpURLConnection fetcher.
        super.registerComponents(context, glide, registry)
        // 网络图片通过项目自己的 OkHttpClient 加载
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(ProgressManager.getOkHttpClient())
        )
    }
}
