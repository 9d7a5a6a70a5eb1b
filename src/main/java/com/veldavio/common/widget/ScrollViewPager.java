/*
 * A ViewPager whose swipe paging can be switched off: with canScroll false it neither intercepts
 * nor handles touches, so the events pass on to other views.
 */
package com.veldavio.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 允许设置禁止滑动的ViewPager
 */

public class ScrollViewPager extends ViewPager {

    private boolean canScroll = true;
    public ScrollViewPager(Context context) {
        super(context);
    }
    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //当canScroll为false时，不处理触摸事件
        if(canScroll){
            return super.onTouchEvent(event);
        }else{
            // Returning false leaves the event unconsumed, so drags do not move pages.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        //当canScroll为false时，不拦截事件
        if(canScroll){
            return super.onInterceptTouchEvent(event);
        }else{
            // Not intercepting lets the touch reach the page's child views unchanged.
            return false;
        }
    }

    /**
     * 设置是否可以滑动
     * @param canScroll
     */
    public void setCanScroll(boolean canScroll){
        this.canScroll = canScroll;
    }
}
