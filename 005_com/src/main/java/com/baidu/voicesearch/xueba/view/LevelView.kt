/*
 * Draws a horizontal level bar whose filled length is currentCount divided by maxCount of the
 * measured width, with a rounded right end and a vertical three-stop gradient. onMeasure stores
 * the measured size in viewWidth and viewHeight, and onDraw reads them, so drawing uses whatever
 * the last measure pass produced. Setting currentCount clamps it to maxCount and requests a
 * redraw, so maxCount must be set before currentCount.
 */
package com.baidu.voicesearch.xueba.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class LevelView : View {

    var maxCount: Float = 0F
    var currentCount: Float = 0F
        set(value) {
            // Only the upper bound is clamped: with maxCount 10, assigning 12 stores 10, while a
            // negative value is kept as given.
            field = if (value > maxCount) maxCount
                else value
            invalidate()
        }

    private var paint: Paint? = null
    private var viewWidth:Int = 0//view宽度
    private var viewHeight:Int = 0 //view高度

    //渐变颜色
    companion object {
        private val gradientColors = intArrayOf(Color.parseColor("#B024B639"),Color.parseColor("#24B639"),Color.parseColor("#B024B639"))
        private val gradientPositions = floatArrayOf(0F,0.5F,1F)
    }


    constructor(context: Context,attr:AttributeSet,defStyleAttr:Int):super(context, attr, defStyleAttr)
    constructor(context: Context,attr:AttributeSet):super(context, attr)
    constructor(context: Context):super(context)


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A zero maximum would make the ratio below divide by zero, so nothing is drawn and the
        // bar stays empty.
        if(maxCount == 0F) return
        // A fresh Paint is built on every draw; the paint field only keeps the most recent one.
        val paint = Paint()
        this.paint = paint
        paint.isAntiAlias = true

        val rate = currentCount / maxCount
        // Example: width 300, currentCount 5, maxCount 10 gives rate 0.5 and endPoint 150.
        val endPoint = viewWidth * rate

        //进度接近0时不设置渐变色
        if (rate <= 0.00001F) { paint.color = Color.TRANSPARENT	//显示透明
        } else {
            // The gradient runs top to bottom over the view height, with stops at the top, middle
            // and bottom, and CLAMP repeats the edge colors outside that span.
            var gradient = LinearGradient(
                0F,0F,
                0F, viewHeight.toFloat(),
                gradientColors,
                gradientPositions,
                Shader.TileMode.CLAMP)
            paint.shader = gradient
        }

        //用矩形画右上右下的圆角矩形
        val rectF = RectF(0F,0F, endPoint, viewHeight.toFloat())
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the right corners are rounded, by half the height; a height of 40 gives a radius of 20
        // and a semicircular end.
        val radii = floatArrayOf(0F,0F,viewHeight /2F, viewHeight /2F,viewHeight /2F, viewHeight /2F,0F,0F)
        val path = Path()
        path.addRoundRect(rectF,radii, Path.Direction.CW)
        // An IllegalArgumentException from drawing is printed and the frame is skipped rather than
        // crashing.
        try{
            canvas.drawPath(path,paint)
        }catch (e:IllegalArgumentException){
            e.printStackTrace()
        }

    }

    private fun dpToPx(dp:Int):Int{
        // Rounds half away from zero: 15dp at density 2.0 is 30.5, truncated to 30.
        return (dp * context.resources.displayMetrics.density + (if(dp>=0){0.5f} else {-0.5f})).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        var widthSize: Int = 0
        var heightSize: Int = 0

        var widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var width = MeasureSpec.getSize(widthMeasureSpec)
        var heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)

        // UNSPECIFIED width leaves the view 0 wide.
        widthSize = if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST){
            width
        }
        else{
            0
        }

        // Only EXACTLY keeps the given height; AT_MOST and UNSPECIFIED both force 15dp, even if an
        // AT_MOST limit is smaller.
        heightSize = if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED){
            //在wrap_content或未指定模式下代码指定进度条高度为15dp
            dpToPx(15)
        }
        else height


        viewWidth = widthSize
        viewHeight = heightSize
        setMeasuredDimension(widthSize, heightSize)
    }
}
