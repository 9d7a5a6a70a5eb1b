/*
 * Draws a thin horizontal divider under items of a vertical RecyclerView and reserves matching
 * space below them. getItemOffsets adds bottom space equal to the divider's intrinsic height, and
 * drawVertical paints the ShapeDrawable into that same gap, so both must keep the same position
 * filter and the same height. Only adapter positions from 2 up to itemCount minus 4 get a divider.
 * Horizontal orientation is accepted but draws nothing and adds no offset here.
 */
package com.veldavio.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldavio.common.utils.DisplayUtil;

public class RefreshItemDecoration extends RecyclerView.ItemDecoration{
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    /**
     * One drawable is reused for every divider; its bounds are reset for each child before
     * drawing, and its intrinsic height doubles as the reserved gap.
     */
    private ShapeDrawable mDivider;
    private int mOrientation;
    /**
     * Horizontal inset in pixels applied to both ends of each divider; 0 means the RecyclerView's
     * own left and right padding is used instead.
     */
    private int padding=0;

    private Context context;
    public RefreshItemDecoration(Context context, int orientation) {
        mDivider = new ShapeDrawable();
        // The default divider is 1dp, converted to pixels for the device density.
        mDivider.setIntrinsicHeight(DisplayUtil.dip2px(context,1));
        mDivider.setShape(new RectShape());

        mDivider.getPaint().setColor(Color.parseColor("#F7F8F9"));
        setOrientation(orientation);
        this.context = context;
    }
    /**
     * Same as the two-argument form, but the divider is inset by padding pixels from each side, in
     * place of the parent's padding.
     */
    public RefreshItemDecoration(Context context, int orientation,int padding) {
        mDivider = new ShapeDrawable();
        mDivider.setIntrinsicHeight(DisplayUtil.dip2px(context,1));
        mDivider.setShape(new RectShape());
        this.padding=padding;
        mDivider.getPaint().setColor(Color.parseColor("#F7F8F9"));
        setOrientation(orientation);
        this.context = context;
    }
    /**
     * dividerHeight is in dp and color is a packed color int, not a resource id; padding stays 0
     * here.
     */
    public RefreshItemDecoration(Context context, int orientation, int color, int dividerHeight) {
        mDivider = new ShapeDrawable();
        mDivider.setIntrinsicHeight(DisplayUtil.dip2px(context,dividerHeight));
        mDivider.setShape(new RectShape());

        mDivider.getPaint().setColor(color);
        setOrientation(orientation);
        this.context = context;
    }
    /**
     * Takes a color resource id and resolves it through the stored Context, unlike the
     * constructor's raw color int.
     */
    public void setDividerColor(@ColorRes int color){
        mDivider.getPaint().setColor(context.getResources().getColor(color));
    }
    /**
     * Changes both the drawn thickness and the reserved gap, since both read the intrinsic height.
     */
    public void setDividerHeight(float dividerHeight){
        int h = DisplayUtil.dip2px(context,dividerHeight);
        mDivider.setIntrinsicHeight(h);
    }
    /**
     * Throws for any value other than the two list constants, so a bad orientation fails already
     * in the constructor.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        }
    }
    /**
     * For each attached child it draws the divider from the child's bottom edge plus its bottom
     * margin, downward by the intrinsic height, which lands in the gap reserved by getItemOffsets.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left;
        final int right;
        if(padding!=0){
            left=padding;
            right = parent.getWidth()- padding;
        }else{
            left= parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        }
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int childLayoutPosition = parent.getChildAdapterPosition(child);
            // This is the same filter as in getItemOffsets. With 10 items, positions 2 through 6
            // qualify, since 6+3=9<10 but 7+3=10 fails. A child reporting -1 also fails.
            if(childLayoutPosition>1&&childLayoutPosition+3<parent.getAdapter().getItemCount()){
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }


    /**
     * Reserves space only below qualifying items; nothing is added above, to the left or to the
     * right.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            int childLayoutPosition = itemPosition;
            if (childLayoutPosition > 1 && childLayoutPosition + 3 < parent.getAdapter().getItemCount()) {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {//前两项和最后三项的底部没有分割线
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
