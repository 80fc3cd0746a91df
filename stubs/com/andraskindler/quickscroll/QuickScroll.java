// Stands in for com.andraskindler.quickscroll.QuickScroll, whose jar holds no classes: a
// fast-scroll handle beside the song list, written from BassSongList's calls.
package com.andraskindler.quickscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import c.b.a.b_2;

/**
 * A handle that runs down the view's height and follows the list. Dragging it picks the row at
 * the touched fraction of the height, asks the scrollable for its list position and selects it;
 * while dragging, the row number is shown on the handle.
 */
public class QuickScroll extends View {

    private ListView list;
    private b_2 scrollable;
    private int fixedSize = 1;
    private int row = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        a(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    /** Attaches the handle to listView. type and style are taken for the callers; there is one look. */
    public void a(int type, ListView listView, b_2 scrollable, int style) {
        list = listView;
        this.scrollable = scrollable;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                invalidate();
            }
        });
        invalidate();
    }

    /** The handle is size lines of label text tall. */
    public void setFixedSize(int size) {
        fixedSize = size;
        invalidate();
    }

    /** Sets the label text size, as in TextView.setTextSize(unit, size). */
    public void a(int unit, float textSize) {
        paint.setTextSize(TypedValue.applyDimension(unit, textSize, getResources().getDisplayMetrics()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (list == null || list.getCount() == 0)
            return;
        int count = list.getCount();
        float handle = Math.min(getHeight(), fixedSize * paint.getTextSize() * 1.5f);
        int shown = row >= 0 ? row : list.getFirstVisiblePosition();
        float top = count > 1 ? (getHeight() - handle) * shown / (count - 1) : 0;
        paint.setColor(Color.parseColor("#ffd55e"));
        canvas.drawRect(0, top, getWidth(), top + handle, paint);
        if (row >= 0) {
            paint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(row + 1), getWidth() / 2f,
                    top + handle / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (list == null || list.getCount() == 0)
            return false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            float f = Math.max(0, Math.min(1, event.getY() / getHeight()));
            row = Math.round(f * (list.getCount() - 1));
            list.setSelection(scrollable.a(row, 0));
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            row = -1;
            invalidate();
            return true;
        }
        return false;
    }
}
