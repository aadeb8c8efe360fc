/*
 * Shows a column of five fixed-height rows from a WheelViewAdapter, with the current item in the
 * middle slot. All child views are rebuilt whenever the current item or the adapter's data
 * changes. A vertical drag becomes whole-row steps of setCurrentItem, which clamps the index,
 * tells the changing listeners, then rebuilds. Scrolling listeners hear the start on a drag's
 * first move and the finish on release or cancel. setViewAdapter must be called before
 * setCurrentItem or any moving touch, because both read the adapter.
 */
package jgsc.dianchi.views.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: VISIBLE_ITEMS rows of its adapter with the current one in the middle. A drag
 * moves the current item one row for each row height dragged.
 */
public class WheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Converted once to pixels in the constructor, so 36 dp is 72 px at density 2.
     */
    private static final int ITEM_HEIGHT_DP = 36;

    private final int itemHeight;
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    /**
     * The Y where the last whole row was counted. The part of a row not yet counted carries over
     * to the next move.
     */
    private float lastY;
    /**
     * True from the first move until up or cancel, so each drag gives one started call and one
     * finished call.
     */
    private boolean scrolling;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    /**
     * Any data change rebuilds the visible rows around the current index as it stands.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildRows();
        }

        @Override
        public void onInvalidated() {
            buildRows();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemHeight = (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Unregistering from the old adapter stops its changes from rebuilding this wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        viewAdapter.registerDataSetObserver(dataObserver);
        buildRows();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Keeps the index within the rows. The changing listeners hear of it at once when it differs
     * from the current item.
     */
    public void setCurrentItem(int index) {
        // With 10 items, -3 becomes 0 and 12 becomes 9. With no items both bounds give 0.
        int item = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        // No listener call and no rebuild happen when the clamped index is already current, as
        // when dragging past the last row.
        if (item == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = item;
        // Listeners run before the rows are rebuilt, so getCurrentItem already gives the new index
        // while the old views are still shown.
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, item);
        }
        buildRows();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void buildRows() {
        // Every row is dropped and made again with a null convertView, so the adapter builds new
        // views each time.
        removeAllViews();
        // VISIBLE_ITEMS / 2 is 2, so rows run from current - 2 to current + 2, and for current 0
        // the top two are empty places.
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            View row = i >= 0 && i < viewAdapter.getItemsCount()
                    ? viewAdapter.getItem(i, null, this) : viewAdapter.getEmptyItem(null, this);
            // A null row becomes a blank View, so the current item stays in the middle slot.
            addView(row != null ? row : new View(getContext()),
                    new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // Dragging up brings the rows below into the middle.
                int rows = (int) ((lastY - event.getY()) / itemHeight);
                lastY -= rows * itemHeight;
                // Steps one row at a time, so listeners hear each index passed on the way.
                for (int i = 0; i < Math.abs(rows); i++) {
                    setCurrentItem(currentItem + Integer.signum(rows));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
        }
        // Taking every event, down included, keeps the moves and the up coming to this view.
        return true;
    }
}
