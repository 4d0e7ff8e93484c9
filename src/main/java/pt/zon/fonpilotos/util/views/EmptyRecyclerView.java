/*
 * RecyclerView paired with an optional empty view whose visibility follows the adapter's item
 * count. On each setAdapter, an AdapterDataObserver moves from the old adapter to the new one.
 * Every change it hears, and every call to setAdapter or setEmptyView, goes through
 * updateEmptyView, so the two setters may be called in either order.
 */
package pt.zon.fonpilotos.util.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A RecyclerView that shows its empty view while the adapter has no items and hides it otherwise,
 * following the adapter's changes.
 */
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Handles whole-data changes, insertions and removals; item changes and moves keep the count
     * the same, so they don't affect emptiness.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering the old adapter first stops it from toggling this view's empty state after
        // it has been replaced.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Also runs for a null adapter, which counts as empty and shows the empty view.
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * Shows the text on the empty view when that view is a TextView.
     */
    public void setEmptyViewText(String text) {
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(text);
        }
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // A missing adapter counts as empty, the same as zero items; GONE rather than
            // INVISIBLE gives the empty view's space back to the list when it has items.
            boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }
}
