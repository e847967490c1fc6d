// Stand-in for the wheel picker widget of the com.wx.wheelview library.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * A column of rows, one per item, setWheelSize rows tall, the picked row kept in the middle.
 * Child view i is the row of item i: a tap on it picks item i (a test does
 * wheel.getChildAt(i).performClick()), and the rows next to it scroll into view.
 */
public class WheelView extends LinearLayout {
    public enum Skin { Holo }

    public static class WheelViewStyle {
        public int backgroundColor;
        public int holoBorderColor = 0xFF33B5E5;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        public int textSize = 16; // sp
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object o);
    }

    private BaseWheelAdapter mAdapter;
    private List<?> mList;
    private int mSelection;
    private int mWheelSize = 3;
    private int mRowHeight;
    private Skin mSkin;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private OnWheelItemSelectedListener mListener;
    private WheelView mJoin;
    private List<? extends List<?>> mJoinDatas;
    private final Paint mPaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setWheelSize(int wheelSize) {
        mWheelSize = wheelSize;
        requestLayout();
    }

    public void setWheelAdapter(BaseWheelAdapter adapter) {
        mAdapter = adapter;
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    public WheelViewStyle getStyle() {
        return mStyle;
    }

    // The style is read again at each measure, so later changes to its fields show too.
    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        setBackgroundColor(style.backgroundColor);
        applyStyle();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        mListener = listener;
    }

    // When the pick changes, the joined wheel is refilled with joinDatas' list at the picked index.
    public void join(WheelView wheel) {
        mJoin = wheel;
    }

    public void joinDatas(List<? extends List<?>> datas) {
        mJoinDatas = datas;
    }

    // Refills the rows and picks the first item, without telling the listener.
    @SuppressWarnings("unchecked")
    public void setWheelData(List<?> list) {
        mList = list;
        mSelection = 0;
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            View row = mAdapter.bindView(list.get(i));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(position);
                }
            });
            addView(row);
        }
        applyStyle();
    }

    public int getSelection() {
        return mSelection;
    }

    public Object getSelectionItem() {
        return mList.get(mSelection);
    }

    /**
     * Only a tap on a row calls pick in this stub; the library's wheel picks by scrolling and
     * reports the row that settles in the middle, which never happens here.
     */
    private void pick(int position) {
        if (position == mSelection) {
            return;
        }
        mSelection = position;
        applyStyle();
        center();
        if (mJoin != null) {
            mJoin.setWheelData(mJoinDatas.get(position));
        }
        if (mListener != null) {
            mListener.onItemSelected(position, mList.get(position));
        }
    }

    private void applyStyle() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView row = (TextView) getChildAt(i);
            row.setTextColor(i == mSelection ? mStyle.selectedTextColor : mStyle.textColor);
            row.setTextSize(mStyle.textSize);
        }
    }

    // Scrolls the content so that the picked row sits in the middle of the wheel.
    private void center() {
        if (mSelection < getChildCount()) {
            View row = getChildAt(mSelection);
            scrollTo(0, row.getTop() + row.getHeight() / 2 - getHeight() / 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        applyStyle();
        // All rows get their full height; the wheel shows mWheelSize of them.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (getChildCount() > 0) {
            mRowHeight = getChildAt(0).getMeasuredHeight();
        }
        setMeasuredDimension(getMeasuredWidth(), resolveSize(mRowHeight * mWheelSize, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        center();
    }

    // Holo skin: a line above and below the picked row.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSkin == Skin.Holo && mSelection < getChildCount()) {
            View row = getChildAt(mSelection);
            float line = getResources().getDisplayMetrics().density;
            mPaint.setColor(mStyle.holoBorderColor);
            canvas.drawRect(0, row.getTop(), getWidth(), row.getTop() + line, mPaint);
            canvas.drawRect(0, row.getBottom() - line, getWidth(), row.getBottom(), mPaint);
        }
    }
}
