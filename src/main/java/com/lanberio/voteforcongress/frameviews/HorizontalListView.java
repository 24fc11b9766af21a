/*
 * Lays every adapter item out once, side by side in a single row, and scrolls by moving the view's
 * scroll offset instead of recycling views. The data-set observer only flags a change and requests
 * layout. onMeasure then rebuilds the children, onLayout places them and records the total width,
 * and scrollTo clamps every scroll to that width. Each touch event passes through track first,
 * which decides whether the gesture is a drag. Drags scroll the row, while a release without a
 * drag is matched to a child and reported as an item click.
 */
package com.lanberio.voteforcongress.frameviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A one-row AdapterView: every adapter item is laid out left to right, a horizontal drag scrolls
 * the row and a tap reports the item under the finger to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private boolean dataChanged;
    private int contentWidth;
    private float downX, lastX;
    private boolean dragging;
    private final int touchSlop;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Scrolling back to the start and firing the observer by hand makes the next measure pass
        // rebuild the children for the new adapter. If the adapter is null, the row simply becomes
        // empty.
        scrollTo(0, 0);
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Asks the adapter for every row again, handing each its old view to reuse.
     */
    private void fillChildren() {
        dataChanged = false;
        ArrayList<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        // Old views are handed back by position, so item i is offered whatever view item i had
        // before. When the count grows, the extra items get null and must create their own views.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            fillChildren();
        }
        // A child gets the parent's height only when that height is exact. Otherwise children
        // measure at their natural height, and the tallest one sets the row height.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getLayoutParams().width;
            // Only a positive fixed width is forced. WRAP_CONTENT and MATCH_PARENT both measure
            // unconstrained, so a MATCH_PARENT item takes its content width, not the row's.
            child.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x;
        scrollTo(getScrollX(), 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps the offset to 0..contentWidth − width. With 1000 px of items in a 400 px row, the
        // offset stays within 0..600. When the items are narrower than the row, the upper bound is
        // negative and the offset is held at 0.
        super.scrollTo(Math.max(0, Math.min(x, contentWidth - getWidth())), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        // Children keep receiving the gesture until it moves past the touch slop. From then on
        // this view takes it over and scrolls.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // lastX is read before track updates it, so each move scrolls by the distance since the
        // previous event. A finger moving 30 px left raises the scroll offset by 30 px.
        float x = lastX;
        track(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragging) {
            scrollBy((int) (x - event.getX()), 0);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !dragging) {
            // The finger position is shifted by the scroll offset into content coordinates before
            // it is matched against child bounds. At scroll 600, a tap at x = 50 hits the child
            // spanning 650.
            int touchX = (int) event.getX() + getScrollX();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (touchX >= child.getLeft() && touchX < child.getRight()) {
                    performItemClick(child, i, adapter.getItemId(i));
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Remembers where the finger went down and turns the gesture into a drag once it has moved
     * further than the touch slop.
     */
    private void track(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        lastX = event.getX();
    }
}
