/*
 * A Glide bitmap transformation that center-crops the source to the requested aspect ratio and
 * paints it through a shader into a rounded rectangle taken from Glide's bitmap pool. Each corner
 * can be kept square. The radius and corner flags feed the disk cache key, equals and hashCode
 * together, so Glide treats transforms with equal settings as the same.
 */
package com.welsatec.fz.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import java.security.MessageDigest

class RoundedCornersTransform
constructor(context:Context?,
 var radius:Float,
 var topLeft:Boolean=true,
 var topRight:Boolean=true,
 var bottomLeft:Boolean=true,
 var bottomRight:Boolean=true):Transformation<Bitmap> {

    // The constructor context is forced non-null, so passing null throws here.
    private val bitmapPool:BitmapPool= Glide.get(context!!).bitmapPool
    private val cacheId=RoundedCornersTransform::class.java.name
    private val cacheKeyBytes= cacheId.toByteArray()



    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKeyBytes)
        messageDigest.update("$radius$topLeft$topRight$bottomLeft$bottomRight".toByteArray())
    }

    // The crop keeps the largest region of the source with the out aspect ratio. For example, out
    // 200x100 on a 400x300 source gives width 400 and height 200, which fits.
    override fun transform(context: Context,
                           resource: Resource<Bitmap>,
                           outWidth: Int,
                           outHeight: Int): Resource<Bitmap> {
        val from = resource.get()

        var width:Int
        var height:Int
        if(outWidth>outHeight){
            width=from.width
            //高度按照原始图片等比例计算
            height= (width * (outHeight.toFloat() / outWidth.toFloat())).toInt()
            //如果换算后的高度大于原始图片高度，则高度按照原始图片等比例计算
            if(height > from.height){
                height=from.height
                //根据高度和原始图片高度等比例计算宽度
                width= (height * (outWidth.toFloat() / outHeight.toFloat())).toInt()
            }
        }else if(outWidth<outHeight){
            height=from.height
            width= (height * (outWidth.toFloat() / outHeight.toFloat())).toInt()
            if(width>from.width){
                width=from.width
                height= (width * (outHeight.toFloat() / outWidth.toFloat())).toInt()
            }

        }else{
            height=minOf(from.width, from.height)
            width=height
        }

        //计算出宽高后重新计算出对应的圆角（只作用于这一次，不改写 radius 属性）
        val radius = radius * height.toFloat()/outHeight

        // The pool bitmap has the crop size, not the out size; Glide scales it later. With out
        // height 100, crop height 200 and radius 10, the drawn radius is 20.
        val bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888)

        val canvas=Canvas(bitmap)

        val  paint= Paint()
        val shader=BitmapShader(from,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP)
        // Centering offsets: with a 400x300 source and a 400x200 crop, left is 0 and top is
        // (300-200)/2 = 50.
        val left = (from.width - width) / 2
        val top = (from.height - height) / 2

        if(left !=0 || top!=0){
            val matrix=Matrix()
            //平移以居中裁剪，同时也应用于渲染
            matrix.setTranslate(-left.toFloat(),-top.toFloat())
            //设置裁剪的矩阵信息。
            shader.setLocalMatrix(matrix)
        }

        paint.shader=shader
        paint.isAntiAlias=true

        val rect= RectF(0f,0f, canvas.width.toFloat(), canvas.height.toFloat())
        canvas.drawRoundRect(rect,radius,radius,paint)
        // Drawing a radius-sized square with the same shader fills the rounded-off corner back in
        // with image pixels, leaving that corner square.
        if(!topLeft){
            canvas.drawRect(0f,0f,radius,radius,paint)

        }
        if(!topRight){
            canvas.drawRect(canvas.width.toFloat()-radius,0f,canvas.width.toFloat(),radius,paint)

        }

        if(!bottomLeft){
            canvas.drawRect(0f,canvas.height.toFloat()-radius,radius,canvas.height.toFloat(),paint)

        }

        if(!bottomRight){
            canvas.drawRect(canvas.width.toFloat()-radius,canvas.height.toFloat()-radius,canvas.width.toFloat(),
                canvas.height.toFloat(),paint)

        }
        // The result wraps the pooled bitmap so Glide can return it to the pool.
        return  BitmapResource.obtain(bitmap,bitmapPool)!!
    }

    override fun equals(other: Any?): Boolean {
        // Equality and hash depend on the radius and corner flags, matching the disk cache key.
        return other is RoundedCornersTransform && other.radius == radius && other.topLeft == topLeft &&
            other.topRight == topRight && other.bottomLeft == bottomLeft && other.bottomRight == bottomRight
    }

    // The constant class name is mixed in alongside the fields compared by equals.
    override fun hashCode(): Int {
        return java.util.Objects.hash(cacheId, radius, topLeft, topRight, bottomLeft, bottomRight)
    }
}
