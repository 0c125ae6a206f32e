// Stand-in for ByRecyclerView's ByRecyclerView: written for this app; a RecyclerView with header and footer
// rows, a pull-to-refresh row, a load-more row and item clicks that report data positions.
package me.jingbin.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ByRecyclerView extends RecyclerView {
    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int TYPE_REFRESH = 10000001, TYPE_LOAD_MORE = 10000002, TYPE_HEADER = 10000100, TYPE_FOOTER = 10000200;
    private static final int IDLE = 0, LOADING = 1, END = 2;

    private final List<View> headers = new ArrayList<>(), footers = new ArrayList<>();
    private Wrap wrap;
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private OnRefreshListener refreshListener;
    private long refreshDelay;
    private boolean loadMoreEnabled, refreshing;
    private int loadState = IDLE;
    private FrameLayout refreshView, loadMoreView;
    private float downY;

    public ByRecyclerView(Context context) {
        super(context);
    }

    public ByRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ByRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        setLoadState(IDLE);
        wrap = adapter == null ? null : new Wrap(adapter);
        super.setAdapter(wrap);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (wrap != null) wrap.notifyItemInserted(getCustomTopItemViewCount() - 1);
    }

    public void addFooterView(View view) {
        footers.add(view);
        if (wrap != null) wrap.notifyItemInserted(getCustomTopItemViewCount() + wrap.inner.getItemCount() + footers.size() - 1);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        if (loadMoreEnabled == enabled) return;
        loadMoreEnabled = enabled;
        if (wrap != null) wrap.notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        setLoadMoreEnabled(true);
    }

    public void loadMoreComplete() {
        setLoadState(IDLE);
    }

    public void loadMoreEnd() {
        setLoadState(END);
    }

    public void setOnRefreshListener(OnRefreshListener listener, long delayMillis) {
        boolean added = refreshListener == null;
        refreshListener = listener;
        refreshDelay = delayMillis;
        if (added && wrap != null) wrap.notifyItemInserted(0);
    }

    public int getCustomTopItemViewCount() {
        return (refreshListener != null ? 1 : 0) + headers.size();
    }

    public boolean isRefreshHeader(int position) {
        return refreshListener != null && position == 0;
    }

    public boolean isHeaderView(int position) {
        return position >= getCustomTopItemViewCount() - headers.size() && position < getCustomTopItemViewCount();
    }

    public boolean isLoadMoreView(int position) {
        return loadMoreEnabled && wrap != null && position == wrap.getItemCount() - 1;
    }

    public boolean isFootView(int position) {
        int p = wrap == null ? -1 : position - getCustomTopItemViewCount() - wrap.inner.getItemCount();
        return p >= 0 && p < footers.size();
    }

    /** No state view: the app sets none. */
    public boolean isStateView(int position) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // In this stub, refresh starts once a move goes more than 80 dp below the touch-down while
        // the first row is at the top, and the refresh row then just shows a spinner;
        // ByRecyclerView's own refresh header opens with the finger as it is pulled.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && refreshListener != null && !refreshing
                && loadState != LOADING && getChildCount() > 0 && getChildAdapterPosition(getChildAt(0)) == 0
                && getChildAt(0).getTop() >= getPaddingTop()
                && e.getY() - downY > 80 * getResources().getDisplayMetrics().density) {
            setRefreshing(true);
            OnRefreshListener l = refreshListener;
            postDelayed(l::onRefresh, refreshDelay);
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (wrap != null && getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= getCustomTopItemViewCount() + wrap.inner.getItemCount() - 1) {
            tryLoadMore();
        }
    }

    private void tryLoadMore() {
        if (!loadMoreEnabled || loadMoreListener == null || loadState != IDLE || refreshing || wrap.inner.getItemCount() == 0) return;
        loadState = LOADING;
        post(() -> {
            if (loadState != LOADING) return;
            setLoadState(LOADING);
            loadMoreListener.onLoadMore();
        });
    }

    private void setLoadState(int state) {
        loadState = state;
        // In this stub, END only hides the spinner and leaves an empty row, whereas
        // ByRecyclerView's load-more view shows a no-more-data message.
        if (loadMoreView != null) loadMoreView.getChildAt(0).setVisibility(state == LOADING ? VISIBLE : GONE);
    }

    private void setRefreshing(boolean on) {
        refreshing = on;
        if (refreshView != null) refreshView.getChildAt(0).setVisibility(on ? VISIBLE : GONE);
    }

    private FrameLayout progressRow() {
        FrameLayout row = new FrameLayout(getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar bar = new ProgressBar(getContext());
        bar.setVisibility(GONE);
        row.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return row;
    }

    private class Wrap extends Adapter<ViewHolder> {
        final Adapter inner;

        Wrap(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // New data after a pull: refreshing ends and load more starts over.
                    if (refreshing) {
                        setRefreshing(false);
                        setLoadState(IDLE);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + getCustomTopItemViewCount(), count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, @Nullable Object payload) {
                    notifyItemRangeChanged(start + getCustomTopItemViewCount(), count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + getCustomTopItemViewCount(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + getCustomTopItemViewCount(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyItemMoved(from + getCustomTopItemViewCount(), to + getCustomTopItemViewCount());
                }
            });
        }

        @Override
        public int getItemCount() {
            return getCustomTopItemViewCount() + inner.getItemCount() + footers.size() + (loadMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (isRefreshHeader(position)) return TYPE_REFRESH;
            if (isHeaderView(position)) return TYPE_HEADER + position - (getCustomTopItemViewCount() - headers.size());
            if (isLoadMoreView(position)) return TYPE_LOAD_MORE;
            if (isFootView(position)) return TYPE_FOOTER + position - getCustomTopItemViewCount() - inner.getItemCount();
            return inner.getItemViewType(position - getCustomTopItemViewCount());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row;
            if (viewType == TYPE_REFRESH) {
                if (refreshView == null) refreshView = progressRow();
                row = refreshView;
            } else if (viewType == TYPE_LOAD_MORE) {
                if (loadMoreView == null) loadMoreView = progressRow();
                row = loadMoreView;
            } else if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
                row = headers.get(viewType - TYPE_HEADER);
            } else if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
                row = footers.get(viewType - TYPE_FOOTER);
            } else {
                ViewHolder holder = inner.onCreateViewHolder(parent, viewType);
                holder.itemView.setOnClickListener(v -> {
                    int p = holder.getAdapterPosition() - getCustomTopItemViewCount();
                    if (itemClickListener != null && p >= 0 && p < inner.getItemCount()) itemClickListener.onClick(v, p);
                });
                return holder;
            }
            return new ViewHolder(row) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int p = position - getCustomTopItemViewCount();
            if (p < 0 || p >= inner.getItemCount()) return;
            inner.onBindViewHolder(holder, p);
            if (p == inner.getItemCount() - 1) tryLoadMore();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
            if (rv.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) rv.getLayoutManager();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int p = position - getCustomTopItemViewCount();
                        return p >= 0 && p < inner.getItemCount() ? 1 : grid.getSpanCount();
                    }
                });
            }
            inner.onAttachedToRecyclerView(rv);
        }
    }
}
