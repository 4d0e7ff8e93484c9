/*
 * Connects an AnswersFragment to its inflated layout: bind finds the required text view by id,
 * casts it into the fragment's text field and returns an unbinder that later clears that field.
 */
package pt.zon.fonpilotos.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import pt.zon.fonpilotos.R;

public class AnswersFragment$$ViewBinder<T extends AnswersFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.awnser_text_set_as_html, "field 'text'");
    target.text = finder.castView(view, R.id.awnser_text_set_as_html, "field 'text'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AnswersFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call fails here, because target is set to null after the first clear.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.text = null;
    }
  }
}
