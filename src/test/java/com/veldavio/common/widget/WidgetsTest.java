/*
 * Checks shared string helpers, the notch helper and several small widgets, each created directly
 * on a host FragmentActivity and queried without a real screen. JUnit makes a new test instance
 * per method, so the field initializer gives every test its own set-up activity. The tests assert
 * exact outputs: rewritten URLs and HTML, divider offsets per adapter position, and child geometry
 * after an explicit measure and layout. The last test starts a minimal BaseActivity subclass and
 * reads back the dialog it shows last.
 */
package com.veldavio.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.veldavio.common.R;
import com.veldavio.common.base.adapter.PagerAdapter;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.base.view.BaseActivity;
import com.veldavio.common.irecyclerview.RefreshHeaderLayout;
import com.veldavio.common.utils.NotchUtil;
import com.veldavio.common.utils.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Built and set up per test instance, so a window change made by one test, such as the cutout
     * mode, does not reach another.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void stringRules() {
        // Surrounding spaces and the literal word NULL both count as empty, while a single real
        // character does not.
        assertTrue(StringUtil.isEmpty(" NULL "));
        assertFalse(StringUtil.isEmpty("a"));
        assertTrue(StringUtil.isMobileNumber("13812345678"));
        // Eleven digits alone are not enough: the same number with 12 as its prefix is rejected
        // while the 13 prefix passes.
        assertFalse(StringUtil.isMobileNumber("12812345678"));
        assertTrue(StringUtil.isEmail("a.b@c.com"));
        // Every occurrence of the digit run is wrapped in its own tel: link with the same color,
        // in place, leaving the words around it untouched.
        assertEquals("tel <a color=\"#529E84\" href=\"tel:1234567\">1234567</a> or <a color=\"#529E84\" href=\"tel:1234567\">1234567</a>",
                StringUtil.buildTelNumberHtmlText("tel 1234567 or 1234567"));
        // The query string is dropped before the size suffix is appended: "?v=1" goes and
        // "@200w_100h" is added.
        assertEquals("http://x/a.png@200w_100h", StringUtil.compressPic("http://x/a.png?v=1", 200, 100));
        // An existing "@9w" suffix is replaced, not appended to. With the last argument false,
        // only the width is written and the height 100 is left out.
        assertEquals("http://x/a.png@200w", StringUtil.downloadPic("http://x/a.png@9w", 200, 100, false));
        // Full-width letters and "！" become ASCII, the 【】 brackets become [], 『』 are removed, and
        // the ideographic space becomes one plain space.
        assertEquals("[A!] B", StringUtil.stringFilter("【Ａ！】『』\u3000Ｂ"));
    }

    @Test
    public void notchOnAPlainScreen() {
        // The default test screen reports no cutout and a height of 0, yet
        // setScreenDisplayCutout(true) still switches the window to the short-edges cutout mode.
        assertFalse(NotchUtil.hasNotch(activity));
        assertEquals(0, NotchUtil.getNotchHeight(activity));
        NotchUtil.setScreenDisplayCutout(activity, true);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void subTitleBarSettersReachItsViews() {
        SubTitleBar bar = new SubTitleBar(activity);
        bar.setSubHeadTitle("标题");
        // The empty second title leaves the first one in place, as the assert below reads "标题"
        // after it.
        bar.setSubHeadTitle("");
        bar.setSubOperatorTwoText("更多");
        bar.showSubOperatorOneText(false);
        assertEquals("标题", ((TextView) bar.findViewById(R.id.tvSubTitle)).getText().toString());
        assertEquals("更多", ((TextView) bar.findViewById(R.id.tvSubOperatorTwo)).getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.tvSubOperatorOne).getVisibility());
    }

    @Test
    public void pagerWithScrollingOffIgnoresTouches() {
        ScrollViewPager pager = new ScrollViewPager(activity);
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0);
        // With scrolling off, both handlers return false for a DOWN, so the pager neither consumes
        // nor intercepts the gesture.
        pager.setCanScroll(false);
        assertFalse(pager.onTouchEvent(down));
        assertFalse(pager.onInterceptTouchEvent(down));
    }

    @Test
    public void dividersSkipTheFirstTwoAndLastThreeItems() {
        RecyclerView list = new RecyclerView(activity);
        // The holder methods are never reached because offsets are asked for by position directly;
        // only getItemCount's 10 matters.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup p, int t) { return null; }
            public void onBindViewHolder(RecyclerView.ViewHolder h, int p) { }
            public int getItemCount() { return 10; }
        });
        RefreshItemDecoration decoration = new RefreshItemDecoration(activity, RefreshItemDecoration.VERTICAL_LIST);
        decoration.setDividerHeight(2);
        // The 2 dp divider is turned into pixels with rounding: density 1 gives (int) 2.5 = 2, and
        // density 2 gives (int) 4.5 = 4.
        int height = (int) (2 * activity.getResources().getDisplayMetrics().density + 0.5f);
        // With 10 items, positions 0 and 1 and positions 7 to 9 get no bottom offset; positions 2
        // to 6 get the divider height.
        int[] expected = {0, 0, height, height, height, height, height, 0, 0, 0};
        for (int position = 0; position < 10; position++) {
            Rect rect = new Rect();
            decoration.getItemOffsets(rect, position, list);
            assertEquals("position " + position, expected[position], rect.bottom);
        }
    }

    @Test
    public void refreshHeaderAlignsItsChildsBottom() {
        RefreshHeaderLayout header = new RefreshHeaderLayout(activity);
        View child = new View(activity);
        child.setMinimumHeight(200);
        header.addView(child);
        // The header is fixed at 100x60, while the child asks for a 200 px minimum height.
        header.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        header.layout(0, 0, 100, 60);
        assertEquals(200, child.getHeight());
        // The child keeps its full 200 px and is laid out against the header's bottom: top = 60 -
        // 200 = -140 and bottom = 60.
        assertEquals(-140, child.getTop());
        assertEquals(60, child.getBottom());
    }

    @Test
    public void pagerAdapterGivesPagesAndTitles() {
        Fragment one = new Fragment();
        Fragment two = new Fragment();
        PagerAdapter adapter = new PagerAdapter(activity.getSupportFragmentManager(), Arrays.asList(one, two), new String[]{"一", "二"});
        assertEquals(2, adapter.getCount());
        assertEquals(two, adapter.getItem(1));
        assertEquals("二", adapter.getPageTitle(1));
        // POSITION_NONE for a fragment it holds makes a ViewPager drop and rebuild that page on
        // notifyDataSetChanged.
        assertEquals(androidx.viewpager.widget.PagerAdapter.POSITION_NONE, adapter.getItemPosition(one));
    }

    @Test
    public void lightBarSubclassStartsAndOneButtonDialogDropsTheCancel() {
        BaseActivity<?> light = Robolectric.buildActivity(LightBar.class).setup().get();
        // The four-button-text call comes first, so the two-argument call is the latest dialog and
        // must hide its negative button.
        light.showMsgDialog("提示", "two", "确定", "取消", null, null);
        light.showMsgDialog("提示", "one");
        AlertDialog latest = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, latest.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    /**
     * Minimal BaseActivity subclass: onCreate goes through the two-argument overload with true,
     * the presenter is null and both init hooks do nothing.
     */
    public static class LightBar extends BaseActivity<BasePresenter> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState, true);
        }

        protected BasePresenter createPresenter() { return null; }
        protected void initViews() { }
        protected void initEvents() { }
    }
}
