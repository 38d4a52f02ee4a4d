/*
 * WebView that, when disallowParentIntercept is true, asks its ancestors on each touch event it
 * receives to stop intercepting, so scrolling parents leave the gesture to the web content. With
 * the flag at its default false, touches are handled unchanged.
 */
package kr.co.priratra.neivee.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchDelegateWebView extends WebView {

  public boolean disallowParentIntercept;

  public TouchDelegateWebView(Context context) {
    super(context);
  }

  public TouchDelegateWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TouchDelegateWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(21)
  public TouchDelegateWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public void setDisallowParentIntercept(boolean disallowParentIntercept) {
    this.disallowParentIntercept = disallowParentIntercept;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Repeated on every event because a parent clears the disallow request at each new
    // ACTION_DOWN; WebView still handles the event either way.
    if (disallowParentIntercept) {
      requestDisallowInterceptTouchEvent(true);
    }

    return super.onTouchEvent(event);
  }
}
