/*
 * Binds a ManageNetworksPriorityFragment to its layout. bind looks up three required views by id:
 * the list is cast to an EmptyRecyclerView, the refresh container to a SwipeRefreshLayout, and the
 * empty placeholder is kept as a plain View. The returned unbinder holds the fragment until
 * unbind, which nulls all three fields; calling unbind twice throws IllegalStateException.
 */
package pt.zon.fonpilotos.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.util.views.EmptyRecyclerView;

public class ManageNetworksPriorityFragment$$ViewBinder<T extends pt.zon.fonpilotos.fragments.ManageNetworksPriorityFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.network_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.<EmptyRecyclerView>castView(view, R.id.network_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.network_swipe_refresh_recycler_view, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.<SwipeRefreshLayout>castView(view, R.id.network_swipe_refresh_recycler_view, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.empty_recycler, "field 'emptyRecyclerView'");
    // No cast is needed here, because the field's type is View itself.
    target.emptyRecyclerView = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  @SuppressWarnings("unchecked")
  protected static class InnerUnbinder<T extends pt.zon.fonpilotos.fragments.ManageNetworksPriorityFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target works as the bound flag: it is non-null from construction until the first unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mRecyclerView = null;
      target.swipeRefreshLayout = null;
      target.emptyRecyclerView = null;
    }
  }
}
