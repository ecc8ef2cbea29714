package com.fenvonex.spainnewspapers.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fenvonex.spainnewspapers.R;

/**
 * A list whose rows are reordered by drag and drop. A drag starts on a row's handle, its icon at
 * the left, and the drop listener gets the list positions of that row and of the row it is
 * released over. Any other touch is left to the list, so it scrolls and its rows get clicks.
 */
public class TouchInterceptor extends ListView {
	private DropListener mDropListener;
	/**
	 * The position of the dragged row, or INVALID_POSITION when no drag is going on.
	 */
	private int mDragPos = INVALID_POSITION;

	public interface DropListener {
		void drop(int from, int to);
	}

	public TouchInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener dropListener) {
		mDropListener = dropListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDropListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int itemNum = pointToPosition(x, y);
			if (itemNum != INVALID_POSITION) {
				View item = getChildAt(itemNum - getFirstVisiblePosition());
				Rect handleRect = new Rect();
				item.findViewById(R.id.icon).getHitRect(handleRect);
				// The handle's bounds are relative to its row.
				if (handleRect.contains(x - item.getLeft(), y - item.getTop())) {
					mDragPos = itemNum;
					// The dragged row is dimmed until it is dropped.
					item.setAlpha(0.5f);
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPos == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		// While dragging, the list takes every event itself, so it does not scroll.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			int dropPos = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (dropPos != INVALID_POSITION && dropPos != mDragPos) {
				mDropListener.drop(mDragPos, dropPos);
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			View item = getChildAt(mDragPos - getFirstVisiblePosition());
			if (item != null) {
				item.setAlpha(1f);
			}
			mDragPos = INVALID_POSITION;
			break;
		}
		return true;
	}
}
