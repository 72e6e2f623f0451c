/*
 * A ScrollView laid over other views: touches in its upper area fall through to whatever lies
 * beneath until a drag starts lower down, the background darkens with the scroll offset, and a
 * listener hears each time the content crosses a small scroll threshold. init derives the screen
 * height and the pass-through cutoff once, at construction; onTouchEvent reads the cutoff, while
 * onScrollChanged reads the screen height and calls isScrolled.
 */
package com.jalnetra.weartracker.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

@ClassMetadata(clazz = 3653859073861974735L, container = 3653859073861974735L, user = true)
public class OverlayScrollView extends ScrollView {
  @FieldMetadata(field = -1289375137683373785L)
  private OnScrolledListener listener;

  /**
   * Pass-through cutoff in content pixels, 25 dp short of the screen height: 1870 for a 1920 px
   * screen at density 2.
   */
  @FieldMetadata(field = -1547522660485884920L)
  private int mapHeight;
  @FieldMetadata(field = 2220008710492609440L)
  private int screenHeight;
  @FieldMetadata(field = 3031554938512926448L)
  private boolean isScrolling;
  @FieldMetadata(field = -1052726933532302005L)
  private boolean isScrolled;

  @MethodMetadata(method = 14574372142200305L)
  public OverlayScrollView(Context context) {
    super(context);
    init();
  }

  @MethodMetadata(method = 3028954938750974120L)
  public OverlayScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  @MethodMetadata(method = -1515404177450254377L)
  public OverlayScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  @MethodMetadata(method = -351171973403271584L)
  public OverlayScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  @MethodMetadata(method = -431946298593833076L)
  private void init() {

    screenHeight = getResources().getDisplayMetrics().heightPixels;
    mapHeight = (int) (screenHeight - 25 * getResources().getDisplayMetrics().density);
  }

  @Override
  @MethodMetadata(method = -5109115548958419007L)
  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  /**
   * Alpha is 255 * scrollY / screenHeight in integer math, capped at 255: on a 1920 px screen,
   * scrollY 960 gives 127. The listener is only told when isScrolled changes, and the stored state
   * is updated only while a listener is set.
   */
  @Override
  @MethodMetadata(method = -117907603772415968L)
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);

    // darken the background as the content is scrolled up
    setBackgroundColor(Color.argb(Math.min(255, 255 * getScrollY() / screenHeight), 0, 0, 0));

    if (listener != null) {
      boolean scrolled = isScrolled();
      if (isScrolled != scrolled) {
        isScrolled = scrolled;
        listener.onScrolled(scrolled);
      }
    }
  }

  @MethodMetadata(method = 4041744612734629320L)
  public boolean isScrolled() {
    // The threshold is 10 dp, so at density 2 this is true once scrollY exceeds 20 px.
    return getScrollY() > 10 * getResources().getDisplayMetrics().density;
  }

  @MethodMetadata(method = -3849503618691962888L)
  public void setOnScrollListener(OnScrolledListener listener) {
    this.listener = listener;
  }

  @Override
  @MethodMetadata(method = 656454764788920280L)
  public boolean onTouchEvent(MotionEvent ev) {

    if (isScrolling) {
      if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP)
        isScrolling = false;

      return super.onTouchEvent(ev);
    }
    else {
      // touches over the map area are left to the views below
      if ((ev.getY() + this.getScrollY()) < mapHeight) {
        // The y is made content-relative by adding scrollY, so the pass-through area scrolls away
        // with the content.
        return false;
      }
      isScrolling = true;
      return super.onTouchEvent(ev);
    }
  }

  @ClassMetadata(clazz = 3999459930211758704L, container = 3999459930211758704L, user = true)
  public interface OnScrolledListener {
    @MethodMetadata(method = 89897865623496656L)
    public void onScrolled(boolean isScrolled);
  }
}
