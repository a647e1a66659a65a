/*
 * Intercepts touches before the ListView handles them, to support two gestures on rows whose drag
 * handle is visible. A press inside the handle starts a vertical drag: the row follows the finger,
 * and on release the row under the finger is reported as the drop target. A mostly horizontal move
 * past the touch slop on such a row starts a swipe. The row slides sideways and, if it travelled
 * more than a third of the list width, its removal is reported. The gesture fields are set on
 * ACTION_DOWN and reset on release or cancel.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.list;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

/**
 * ListView whose rows can be dragged by their R.id.drag_handle to a new position (DropListener)
 * or swiped sideways to be removed (RemoveListener). Both work only while the row's handle is
 * shown.
 */
public class DragSortListView extends ListView {
    private DropListener dropListener;
    private RemoveListener removeListener;
    /**
     * Touch slop in pixels: how far a finger may move before the movement counts as a swipe.
     */
    private final int slop;
    private View row;
    /**
     * Adapter position under the finger at press time. Both listeners receive it.
     */
    private int from;
    private float downX, downY;
    private boolean dragging, swiping;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    private View shownHandle(View row) {
        View handle = row == null ? null : row.findViewById(R.id.drag_handle);
        return handle != null && handle.getVisibility() == VISIBLE ? handle : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Offsets from the press point. They mean nothing for ACTION_DOWN itself, where downX and
        // downY are updated below.
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                from = pointToPosition((int) downX, (int) downY);
                // getChildAt counts only the views on screen, so the child index is the position
                // minus the first visible position.
                row = from == INVALID_POSITION ? null : getChildAt(from - getFirstVisiblePosition());
                View handle = shownHandle(row);
                Rect r = new Rect();
                if (handle != null) {
                    handle.getDrawingRect(r);
                    // The handle's bounds are converted into this list's coordinates, so they can
                    // be tested against the touch point.
                    offsetDescendantRectToMyCoords(handle, r);
                }
                swiping = false;
                dragging = handle != null && r.contains((int) downX, (int) downY);
                // Returning true without calling super keeps the press from the ListView, so a
                // drag does not also click or scroll the list.
                if (dragging) return true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !swiping && shownHandle(row) != null
                        && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    // The ListView receives a cancel copy of the event, so it drops any pending
                    // press or scroll before the swipe takes over.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) row.setTranslationY(dy);
                if (swiping) row.setTranslationX(dx);
                if (dragging || swiping) return true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging && !swiping) break;
                // Only the translations are reset here. Reordering or removing items is left to
                // the listeners.
                row.setTranslationX(0);
                row.setTranslationY(0);
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (dragging && up && dropListener != null) {
                    // downX is used for x, so sideways drift during a drag still lands on a row.
                    int to = pointToPosition((int) downX, (int) ev.getY());
                    // When the finger is outside every row, a point above the list (negative y)
                    // drops at position 0, and any other point drops at the last position.
                    if (to == INVALID_POSITION) to = ev.getY() < 0 ? 0 : getCount() - 1;
                    if (to != from) dropListener.drop(from, to);
                } else if (swiping && up && removeListener != null && Math.abs(dx) > getWidth() / 3f) {
                    removeListener.remove(from);
                }
                dragging = swiping = false;
                // Once a drag or swipe is under way, the up or cancel event is consumed here.
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }
}
