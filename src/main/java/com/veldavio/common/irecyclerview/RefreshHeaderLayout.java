/*
 * Hosts one child view that may be as tall as its content, and pins that child's bottom edge to
 * this layout's bottom, so a layout shorter than the child shows only the child's lower part.
 * onMeasure first measures the first child with no height limit and then sizes itself from its own
 * specs. onLayout places that child using both measured heights. Children after the first are
 * neither measured nor laid out.
 */
package com.veldavio.common.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 顶部刷新Layout,子布局高度不受限制地测量,布局时子布局底部与自身底部对齐
 */

public class RefreshHeaderLayout extends ViewGroup {

    public RefreshHeaderLayout(Context context) {
        this(context,null);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(),attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED height spec lets the child report its full natural height whatever this
        // layout's height is. Both measureChildWithMargins and layoutChildren treat the child's
        // params as MarginLayoutParams, which the generateLayoutParams overrides supply.
        if ( getChildCount() > 0) {
            final View child = getChildAt(0);
            final int hms = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measureChildWithMargins(child, widthMeasureSpec, 0, hms, 0);
        }
        // super.onMeasure sizes this view from its own specs only, so the child's height never
        // changes this layout's size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren(){
        final int parentWidth = getMeasuredWidth();
        final int parentHeight = getMeasuredHeight();

        final int offsetX = getPaddingLeft();
        final int offsetY = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingbottom = getPaddingBottom();

        if(getChildCount() > 0) {
            //刷新header只会有一个子布局
            View child = getChildAt(0);
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            MarginLayoutParams lps = (MarginLayoutParams) child.getLayoutParams();

            int childLeft = offsetX + lps.leftMargin;
            // Subtracting the overflow moves the child up so its bottom lands at paddingTop +
            // topMargin + parentHeight. For example, parentHeight 60 and childHeight 200 with no
            // padding or margin give childTop -140 and a bottom of 60.
            int childTop =  offsetY + lps.topMargin - (childHeight - parentHeight);
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
    }


    public static class LayoutParams extends MarginLayoutParams{

        public LayoutParams(Context c,AttributeSet attrs) {
            super(c,attrs);
        }

        public LayoutParams(int width,int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

}
