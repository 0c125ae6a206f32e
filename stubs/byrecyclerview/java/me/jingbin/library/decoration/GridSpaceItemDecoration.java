// Stand-in for ByRecyclerView's GridSpaceItemDecoration: written for this app; even spacing between the
// cells of a GridLayoutManager, skipping the given rows at the start and end and the list's own extra rows.
package me.jingbin.library.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final boolean includeEdge;
    private int startNoShow, endNoShow;

    public GridSpaceItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public GridSpaceItemDecoration setNoShowSpace(int startFromSize, int endFromSize) {
        startNoShow = startFromSize;
        endNoShow = endFromSize;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect out, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos == RecyclerView.NO_POSITION || !SpacesItemDecoration.spaced(parent, pos, startNoShow, endNoShow)) return;
        GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
        int spans = grid.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
        int column = lookup.getSpanIndex(pos, spans);
        int end = column + lookup.getSpanSize(pos);
        int first = 0;
        while (!SpacesItemDecoration.spaced(parent, first, startNoShow, endNoShow)) first++;
        boolean firstRow = lookup.getSpanGroupIndex(pos, spans) == lookup.getSpanGroupIndex(first, spans);
        if (includeEdge) {
            out.set(spacing - column * spacing / spans, firstRow ? spacing : 0, end * spacing / spans, spacing);
        } else {
            out.set(column * spacing / spans, firstRow ? 0 : spacing, spacing - end * spacing / spans, 0);
        }
    }
}
