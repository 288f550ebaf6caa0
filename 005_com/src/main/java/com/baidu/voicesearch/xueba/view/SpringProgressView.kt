/*
 * Draws a rounded progress bar in three layers: a colored background over the whole view, a white
 * rectangle inset by 2px, then a fill inset by 3px whose right edge scales with currentCount
 * divided by maxCount. onMeasure stores the size that onDraw reads, and setting currentCount
 * clamps it to maxCount and redraws. The fill's paint depends on the ratio band: transparent at
 * zero, solid up to one third, a two-color gradient up to two thirds, and three colors beyond.
 */
package com.baidu.voicesearch.xueba.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class SpringProgressView : View {

    var maxCount: Float = 0F
    var currentCount: Float = 0F
        set(value) {
            field = if (value > maxCount) maxCount
                else value
            invalidate()
        }

    private var paint: Paint? = null
    private var viewWidth:Int = 0//view宽度
    private var viewHeight:Int = 0 //view高度

    //渐变颜色
    companion object {
        /**
         * All three entries hold the same color, so the gradient branches below draw a uniform
         * fill.
         */
        private val gradientColors = intArrayOf(Color.parseColor("#41C6FF"),Color.parseColor("#41C6FF"),Color.parseColor("#41C6FF"))
    }

    constructor(context: Context,attr:AttributeSet,defStyleAttr:Int):super(context, attr, defStyleAttr)
    constructor(context: Context,attr:AttributeSet):super(context, attr)
    constructor(context: Context):super(context)


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paint = Paint()
        this.paint = paint
        paint.isAntiAlias = true
        // Integer division: a height of 31 gives a corner radius of 15.
        val round = viewHeight / 2
        // Prints both counts to standard output on every draw.
        println("max=$maxCount  current=$currentCount")
        //画底色边框
        paint.color = Color.rgb(0x41,0xc6,0xff)
        val rectF = RectF(0F,0F,viewWidth.toFloat(),viewHeight.toFloat())
        canvas.drawRoundRect(rectF,round.toFloat(),round.toFloat(),paint)
        //画白色填充
        paint.color = Color.WHITE
        val whiteRect = RectF(2F,2F,(viewWidth - 2).toFloat(),(viewHeight - 2).toFloat())
        canvas.drawRoundRect(whiteRect,round.toFloat(),round.toFloat(),paint)
        val rate = currentCount / maxCount


        // The right edge is (viewWidth - 3) * rate; with width 203 and rate 0.5 it is 100.
        val progressRect = RectF(3F,3F,(viewWidth - 3) * rate,(viewHeight - 3).toFloat())
        //进度为0时不设置渐变色
        when {
            // Only an exact zero ratio gives a transparent fill.
            rate == 0F -> {//如果为0，显示透明
                paint.color = Color.TRANSPARENT
            }
            // Up to one third, for example rate 0.25, the fill is a solid color.
            rate <= 1F/3F -> {
                paint.color = gradientColors[0]
            }
            // Null positions spread the two colors evenly across the fill, and MIRROR reflects
            // them outside that span.
            rate<= 2F/3F -> {
                val gradient = LinearGradient(3F,3F,(viewWidth - 3) * rate,(viewHeight - 3).toFloat(),intArrayOf(gradientColors[0],gradientColors[1]),null,Shader.TileMode.MIRROR)
                paint.shader = gradient
            }
            else -> {
                val gradient = LinearGradient(3F,3F,(viewWidth - 3) * rate,(viewHeight - 3).toFloat(),gradientColors,null,Shader.TileMode.MIRROR)
                paint.shader = gradient
            }
        }


        // An IllegalArgumentException from drawing is printed and the fill is skipped.
        try {
            canvas.drawRoundRect(progressRect,round.toFloat(),round.toFloat(),paint)
        }catch (e:IllegalArgumentException){
            e.printStackTrace()
        }


    }

    private fun dpToPx(dp:Int):Int{
        // Rounds half away from zero, so 15dp at density 1.5 becomes 23.
        return (dp * context.resources.displayMetrics.density + (if(dp>=0){0.5f} else {-0.5f})).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val widthSize: Int

        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)

        // UNSPECIFIED width gives 0.
        widthSize = if (widthMode == View.MeasureSpec.EXACTLY || widthMode == View.MeasureSpec.AT_MOST){
            width
        }
        else{
            0
        }

        // Only EXACTLY keeps the given height; every other mode uses 15dp.
        val heightSize: Int = if (heightMode == View.MeasureSpec.AT_MOST || heightMode == View.MeasureSpec.UNSPECIFIED){
            //在wrap_content模式下代码指定进度条高度为15dp
            dpToPx(15)
        }
        else height


        viewWidth = widthSize
        viewHeight = heightSize
        setMeasuredDimension(widthSize, heightSize)
    }
}
