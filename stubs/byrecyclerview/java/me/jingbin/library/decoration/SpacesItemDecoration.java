// Stand-in for ByRecyclerView's SpacesItemDecoration: written for this app; a coloured gap after each
// row of a linear list, skipping the given rows at the start and end and the list's own extra rows.
package me.jingbin.library.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import me.jingbin.library.ByRecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final Context context;
    private final boolean vertical;
    private final Paint paint = new Paint();
    private int headerNoShow, footerNoShow, size;
    private float leftMargin, rightMargin;

    public SpacesItemDecoration(Context context, int orientation) {
        this.context = context;
        this.vertical = orientation == RecyclerView.VERTICAL;
        paint.setColor(0);
    }

    public SpacesItemDecoration setNoShowDivider(int headerNoShowSize, int footerNoShowSize) {
        headerNoShow = headerNoShowSize;
        footerNoShow = footerNoShowSize;
        return this;
    }

    /** colorRes: a colour resource; dividerHeight in px; margins in dp. */
    public SpacesItemDecoration setParam(int colorRes, int dividerHeight, float leftMargin, float rightMargin) {
        paint.setColor(ContextCompat.getColor(context, colorRes));
        size = dividerHeight;
        float d = context.getResources().getDisplayMetrics().density;
        this.leftMargin = leftMargin * d;
        this.rightMargin = rightMargin * d;
        return this;
    }

    static boolean spaced(RecyclerView parent, int pos, int start, int end) {
        if (pos < start || pos >= parent.getAdapter().getItemCount() - end) return false;
        if (!(parent instanceof ByRecyclerView)) return true;
        ByRecyclerView by = (ByRecyclerView) parent;
        return !(by.isRefreshHeader(pos) || by.isHeaderView(pos) || by.isLoadMoreView(pos) || by.isFootView(pos) || by.isStateView(pos));
    }

    @Override
    public void getItemOffsets(@NonNull Rect out, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos == RecyclerView.NO_POSITION || !spaced(parent, pos, headerNoShow, footerNoShow)) return;
        if (vertical) out.set(0, 0, 0, size);
        else out.set(0, 0, size, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos == RecyclerView.NO_POSITION || !spaced(parent, pos, headerNoShow, footerNoShow)) continue;
            if (vertical) {
                c.drawRect(parent.getPaddingLeft() + leftMargin, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - rightMargin, child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop() + leftMargin,
                        child.getRight() + size, parent.getHeight() - parent.getPaddingBottom() - rightMargin, paint);
            }
        }
    }
}
