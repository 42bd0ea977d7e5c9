/*
 * A frame layout whose height follows from its measured width and an X:Y ratio, which is 16:9
 * unless styled attributes set it. The ratio is read once during construction by init and then
 * applied on every onMeasure pass.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.elberex.core.R

class RatioFrameLayout : FrameLayout {
  /**
   * Construction from code alone skips init, so the 16:9 defaults stay.
   */
  constructor(context: Context) : super(context) {}
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    init(context, attrs)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  ) {
    init(context, attrs)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
  ) {
    init(context, attrs)
  }

  /**
   * Property initializers run before secondary constructor bodies, so these defaults are already
   * set when init reads them as fallbacks.
   */
  private var ratioX = 16f
  private var ratioY = 9f

  fun init(context: Context, attrs: AttributeSet?) {
    val array = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout)
    try {
      // Both values are read with getDimension, and an attribute that is not set keeps the current
      // field value.
      ratioX = array.getDimension(R.styleable.RatioFrameLayout_rfl_ratio_x, ratioX)
      ratioY = array.getDimension(R.styleable.RatioFrameLayout_rfl_ratio_y, ratioY)
    } finally {
      array.recycle()
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val widthSize = MeasureSpec.getSize(widthMeasureSpec)
    val widthMode = MeasureSpec.getMode(widthMeasureSpec)
    // The height spec reuses the width's mode, with size width * ratioY / ratioX truncated: 1080
    // wide at 16:9 gives 607.5, so 607.
    super.onMeasure(
      widthMeasureSpec,
      MeasureSpec.makeMeasureSpec((widthSize * ratioY / ratioX).toInt(), widthMode)
    )
  }
}
