/*
 * A FrameLayout that takes over touch events landing within 30 dp of its left edge, keeping them
 * from its children; elsewhere FrameLayout's usual interception applies.
 */
package com.jalnetra.weartracker.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.MethodMetadata;

@ClassMetadata(clazz = -1180721801965160335L, container = -1180721801965160335L, user = true)
public class SwipeDismissLayout extends FrameLayout {
  @MethodMetadata(method = 51058726861556168L)
  public SwipeDismissLayout(Context context) {
    super(context);
  }

  @MethodMetadata(method = -3413239810865514201L)
  public SwipeDismissLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  @MethodMetadata(method = -416734875196743636L)
  public SwipeDismissLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @MethodMetadata(method = 6275235436285100197L)
  public SwipeDismissLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Only x is checked, in pixels: at density 2 any event with x below 60 px is intercepted, which
   * also cancels a child already handling that gesture, and the rest of the gesture goes to this
   * layout's own onTouchEvent.
   */
  @Override
  @MethodMetadata(method = -263712895659628935L)
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // claim touches that start close to the left edge
    if (ev.getX() < 30 * getResources().getDisplayMetrics().density) {
      return true;
    }
    else {
      return super.onInterceptTouchEvent(ev);
    }
  }
}
