/*
 * WebView that claims its touch gestures from enclosing views, so a page can scroll inside a
 * scrolling layout. The constructors only pass their arguments through to WebView.
 */
package kr.pelbevik.flashlight.terms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class AppTermsWebView extends WebView {

    public AppTermsWebView(Context context) {
        super(context);
    }

    public AppTermsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppTermsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Deprecated
    public AppTermsWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    public AppTermsWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keep parent views from intercepting this view's scroll gestures
        requestDisallowInterceptTouchEvent(true);
        // Still delegates to WebView, so scrolling and link taps are handled as usual.
        return super.onTouchEvent(event);
    }
}
