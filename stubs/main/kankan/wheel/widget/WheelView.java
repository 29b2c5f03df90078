/*
 * Stand-in for the kankan wheel widget library, which no registry serves: the members the app
 * calls. A vertical list of the items around the current one; a vertical drag or scroll() moves
 * the current item and tells the scrolling listeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Lays out, as child views, the adapter's items within half the visible count of the current item
 * and rebuilds them on each change; unlike the library's wheel, it draws no scroll animation and
 * ignores scroll()'s time.
 */
public class WheelView extends LinearLayout {
	private AbstractWheelTextAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean cyclic = false;
	private float downY;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		rebuild();
	}

	public AbstractWheelTextAdapter getViewAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = null == adapter ? 0 : adapter.getItemsCount();
		if (0 == count) return;
		// A non-cyclic wheel clamps an out-of-range index here, where the library's wheel ignores
		// that call.
		if (cyclic) index = ((index % count) + count) % count;
		else index = Math.max(0, Math.min(count - 1, index));
		currentItem = index;
		rebuild();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** Moves the current item by itemsToScroll, as a user's swipe does. */
	public void scroll(int itemsToScroll, int time) {
		for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
		setCurrentItem(currentItem + itemsToScroll);
		for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int itemHeight = getChildCount() > 0 && getChildAt(0).getHeight() > 0 ? getChildAt(0).getHeight() : 40;
			int items = Math.round((downY - event.getY()) / itemHeight);
			if (0 != items) scroll(items, 0);
			return true;
		}
		return true;
	}

	private void rebuild() {
		removeAllViews();
		if (null == adapter) return;
		int count = adapter.getItemsCount();
		for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
			int index = cyclic && count > 0 ? ((i % count) + count) % count : i;
			if (index < 0 || index >= count) continue;
			android.view.View v = adapter.getItem(index, null, this);
			v.setSelected(index == currentItem);
			addView(v);
		}
	}
}
