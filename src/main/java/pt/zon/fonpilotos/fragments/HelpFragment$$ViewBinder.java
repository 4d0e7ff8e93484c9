/*
 * Connects a HelpFragment to its inflated layout: bind finds the URL text view and the questions
 * RecyclerView by id and stores them in the fragment's fields. The URL view also gets a click
 * listener that calls textHelpUrlClick. The returned unbinder keeps that view so it can later
 * remove the listener and null both fields.
 */
package pt.zon.fonpilotos.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import pt.zon.fonpilotos.R;

public class HelpFragment$$ViewBinder<T extends HelpFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.help_text_with_url, "field 'textUrl' and method 'textHelpUrlClick'");
    target.textUrl = finder.castView(view, R.id.help_text_with_url, "field 'textUrl'");
    // The unbinder keeps this view so unbind can detach the click listener, since the local view
    // variable is reassigned just below.
    unbinder.view = view;
    // Forwards a click to doClick, where ButterKnife's debouncing listener suppresses rapid repeat
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textHelpUrlClick();
      }
    });
    view = finder.findRequiredView(source, R.id.questions_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.questions_recycler_view, "field 'mRecyclerView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HelpFragment> implements Unbinder {
    private T target;

    View view;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      view.setOnClickListener(null);
      target.textUrl = null;
      target.mRecyclerView = null;
    }
  }
}
