/*
 * CardView that the user drags around inside a RelativeLayout parent. onInterceptTouchEvent
 * records the down position and takes over the gesture once the finger moves more than 6 px on
 * either axis, which leaves smaller movements and taps to the children. onTouchEvent then moves
 * the view by each raw delta, limited to the screen width and to the app height minus 46 dp, and
 * stores the new position as layout margins.
 */
package com.jalvatro.dogthree.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.ScreenUtils;
import com.jalvatro.dogthree.MyApplication;

import app.utils.DensityUtils;

public class DragCardView extends CardView {

    public DragCardView(@NonNull Context context) {
        super(context);
    }

    public DragCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DragCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextView titleView;
    /**
     * Last raw screen coordinates, shared by both touch methods. They are set on ACTION_DOWN and
     * after every move step.
     */
    public int lastX;
    public int lastY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int rawX = (int) ev.getRawX();
                int rawY = (int) ev.getRawY();

                // The 6 px threshold is in raw pixels. Once this returns true, the rest of the
                // gesture goes to onTouchEvent.
                if (Math.abs(rawX - lastX) > 6 || Math.abs(rawY - lastY) > 6) {
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:

                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();

                int dx = rawX - lastX;
                int dy = rawY - lastY;

                // Each axis is checked on its own. A step that would cross an edge is dropped for
                // that axis rather than shortened: with right at 1070 on a 1080 px screen, dx 15
                // becomes 0.
                if (this.getRight() + dx > ScreenUtils.getScreenWidth() ||
                        this.getLeft() + dx < 0) {
                    dx = 0;
                }

                // 46 dp at the bottom of the app area are kept free of the card.
                if (this.getBottom() + dy > ScreenUtils.getAppScreenHeight() - DensityUtils.dp2px(MyApplication.appContext, 46) ||
                        this.getTop() + dy < 0) {
                    dy = 0;
                }

                // layout moves the view at once. Copying the position into the margins keeps it
                // there on the next layout pass. The cast requires a RelativeLayout parent.
                this.layout(this.getLeft() + dx, this.getTop() + dy,
                        this.getRight() + dx, this.getBottom() + dy);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
                layoutParams.leftMargin = this.getLeft();
                layoutParams.topMargin = this.getTop();

                this.setLayoutParams(layoutParams);

                lastX = rawX;
                lastY = rawY;
                break;
        }

        // Every event is consumed, so later MOVE events arrive here even when no child handled the
        // down.
        return true;
    }

}
