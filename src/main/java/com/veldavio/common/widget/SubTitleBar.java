/*
 * Inflates a fixed sub-page header layout into this FrameLayout and exposes setters for its title
 * and two right-side operator slots, each made of a text view and an image view. Every constructor
 * calls init, which inflates the layout, looks up the child views by id and then sets hasSubHead,
 * so all later setters act on those cached views. Setters that take sizes expect dp and convert
 * them to pixels. isCover separately judges whether any given view is less than 20 percent visible
 * on screen.
 */
package com.veldavio.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldavio.common.R;
import com.veldavio.common.utils.DisplayUtil;

/**
 * 二级页面头部自定义组件
 */
public class SubTitleBar extends FrameLayout{

    /**
     * 是否设置二级页面头部布局
     */
    private boolean hasSubHead = false;

    /**
     * 二级页面标题
     */
    private TextView tvSubTitle;
    /**
     * 二级页面第一操作项文本内容
     */
    private TextView tvSubOperatorOne;
    /**
     * 二级页面第一操作项右侧图片
     */
    private ImageView ivSubOperatorOne;

    /**
     * 二级页面第二操作项布局
     */
    private LinearLayout llSubOperatorTwo;
    /**
     * 二级页面第二操作项文本内容
     */
    private TextView tvSubOperatorTwo;
    /**
     * 二级页面第二操作项右侧图片
     */
    private ImageView ivSubOperatorTwo;


    /**
     * Kept from init for the dp-to-pixel conversion in the padding setters.
     */
    private Context context;

    public SubTitleBar(Context context) {
        super(context);
        init(context);
    }

    public SubTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SubTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SubTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 初始化布局文件
     */
    private void init(Context context){
        this.context = context;
        // Inflating with this view as root attaches the layout's views directly under the
        // FrameLayout, which is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate( R.layout.include_sub_header,SubTitleBar.this);

        //设置二级页面头部的其它组件
        tvSubTitle = findViewById(R.id.tvSubTitle);
        tvSubOperatorOne = findViewById(R.id.tvSubOperatorOne);
        tvSubOperatorTwo = findViewById(R.id.tvSubOperatorTwo);

        ivSubOperatorOne = findViewById(R.id.ivSubOperatorOne);
        ivSubOperatorTwo = findViewById(R.id.ivSubOperatorTwo);

        llSubOperatorTwo = findViewById(R.id.llSubTwo);

        // Set only after all lookups, so the guard in each setter is true for any constructed
        // instance.
        hasSubHead = true;
    }

    public TextView getTvSubTitle() {
        return tvSubTitle;
    }

    /**
     * Replaces only the cached reference; later calls to setSubHeadTitle and
     * setSubHeadTitlePaddingLeft act on the given view, not the inflated one.
     */
    public void setTvSubTitle(TextView tvSubTitle) {
        this.tvSubTitle = tvSubTitle;
    }

    //================== 二级页面头部常用方法封装 ========================

    /**
     * 设置二级页面标题
     * @param subTitle
     */
    public void setSubHeadTitle(String subTitle){
        // Null or empty titles are ignored, so this cannot clear an existing title.
        if(hasSubHead && !TextUtils.isEmpty(subTitle)){
            tvSubTitle.setText(subTitle);
        }
    }

    /**
     * 设置二级页面标题Padding
     * @param paddingLeft
     */
    public void setSubHeadTitlePaddingLeft(int paddingLeft){
        if(hasSubHead){
            // Sets the left padding from a dp value and sets the other three sides to 0,
            // discarding any top, right or bottom padding from the layout.
            tvSubTitle.setPadding(DisplayUtil.dip2px(context,paddingLeft),0,0,0);
        }
    }

    /**
     * 设置二级页面头部右侧第一个操作项文字内容
     * @param operator
     */
    public void setSubOperatorOneText(String operator){
        // Empty or null text is skipped here as well, leaving the previous label in place.
        if(hasSubHead && !TextUtils.isEmpty(operator)){
            tvSubOperatorOne.setText(operator);
        }
    }

    /**
     * 设置二级页面头部右侧第二个操作项文字内容
     * @param operator
     */
    public void setSubOperatorTwoText(String operator){
        if(hasSubHead && !TextUtils.isEmpty(operator)){
            tvSubOperatorTwo.setText(operator);
        }
    }

    /**
     * 设置二级页面头部右侧第一个操作项文字是否显示
     * @param isShow
     */
    public void showSubOperatorOneText(boolean isShow){
        if(hasSubHead){
            // Uses GONE rather than INVISIBLE, so a hidden item frees its space in the header.
            tvSubOperatorOne.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置二级页面头部右侧第二个操作项文字是否显示
     * @param isShow
     */
    public void showSubOperatorTwoText(boolean isShow){
        if(hasSubHead){
            tvSubOperatorTwo.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

        /**
         * 设置二级页面头部右侧第二个操作项文字padding属性
         * @param padding
         */
        public void setTvSubOperatorTwoPaddingRight(int padding){
            if(hasSubHead){
                 // Pads the whole second-operator container, which shifts both its text and its
                 // image; the other sides are reset to 0.
                 llSubOperatorTwo.setPadding(0,0,DisplayUtil.dip2px(context,padding),0);
            }
        }

    /**
     * 设置二级页面头部右侧第一个操作项图片
     * @param drawableRes
     */
    public void setSubOperatorOneImage(int drawableRes){
        if(hasSubHead){
            ivSubOperatorOne.setImageResource(drawableRes);
        }
    }

    /**
     * 设置二级页面头部右侧第一个操作项图片是否显示
     * @param isShow
     */
    public void showSubOperatorOneImage(boolean isShow){
        if(hasSubHead){
            ivSubOperatorOne.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置二级页面头部右侧第二个操作项图片
     * @param drawableRes
     */
    public void setSubOperatorTwoImage(int drawableRes){
        if(hasSubHead){
            ivSubOperatorTwo.setImageResource(drawableRes);
        }
    }

    /**
     * 设置二级页面头部右侧第二个操作项图片是否显示
     * @param isShow
     */
    public void showSubOperatorTwoImage(boolean isShow){
        if(hasSubHead){
            ivSubOperatorTwo.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置二级页面头部右侧第一个操作项点击监听
     * @param listener
     */
    public void setSubOperatorOneOnClickListener(OnClickListener listener){
        if(hasSubHead){
            // The same listener goes on both the text and the image, so a tap on either one
            // triggers the action; passing null clears both.
            tvSubOperatorOne.setOnClickListener(listener);
            ivSubOperatorOne.setOnClickListener(listener);
        }
    }

    /**
     * 设置二级页面头部右侧第二个操作项点击监听
     * @param listener
     */
    public void setSubOperatorTwoOnClickListener(OnClickListener listener){
        if(hasSubHead){
            tvSubOperatorTwo.setOnClickListener(listener);
            ivSubOperatorTwo.setOnClickListener(listener);
        }
    }


    /**
     * Returns true when the view shows no area on screen, or when its visible rectangle falls
     * below 20 percent of its measured width or height. Both dimensions must clear the threshold.
     * For a view measured at 100x50 px, a visible part of 30x8 counts as covered because 8 is
     * below 10, while 20x10 counts as visible.
     */
    public boolean isCover(View view) {
        Rect visibleRect = new Rect();
        boolean cover;
        // getGlobalVisibleRect fills visibleRect in screen coordinates and returns false when no
        // part of the view is visible.
        if (view.getGlobalVisibleRect(visibleRect)) {
            //当View中至少有20%可见，则认为View是可见的
            double visibleMinWidth = 0.2 * view.getMeasuredWidth();
            double visibleMinHeight = 0.2 * view.getMeasuredHeight();
            if (visibleRect.width() >= visibleMinWidth && visibleRect.height() >= visibleMinHeight) {
                //View可见，认为未被遮盖
                cover = false;
            } else {
                //View中可见的部分太少，则认为View是不可见的
                cover = true;
            }
        } else {
            //View完全不可见
            cover = true;
        }
        return cover;
    }
}
