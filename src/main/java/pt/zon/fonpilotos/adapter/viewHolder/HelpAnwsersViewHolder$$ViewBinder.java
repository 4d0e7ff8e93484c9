/*
 * Wires the answer view holder's fields to the views in its item layout, and clears them later.
 * bind looks up each view by resource ID, casts it into the target's field and returns an
 * InnerUnbinder that holds the target. Calling unbind on it nulls both fields and drops the
 * target, so a second unbind throws.
 */
package pt.zon.fonpilotos.adapter.viewHolder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import pt.zon.fonpilotos.R;

public class HelpAnwsersViewHolder$$ViewBinder<T extends pt.zon.fonpilotos.adapter.viewHolder.HelpAnwsersViewHolder> implements ViewBinder<T>{

	@Override public Unbinder bind(final Finder finder, final T target, Object source) {
		InnerUnbinder<T> unbinder = createUnbinder(target);
		View view;
		// findRequiredView fails when the ID is absent from the source, and the string names the
		// field in that error.
		view = finder.findRequiredView(source, R.id.help_text_anwser, "field 'anwser'");
		target.anwser = finder.castView(view, R.id.help_text_anwser, "field 'anwser'");
		view = finder.findRequiredView(source, R.id.main_view_anwser_item, "field 'mainView'");
		target.mainView = finder.castView(view, R.id.main_view_anwser_item, "field 'mainView'");
		return unbinder;
	}

	protected InnerUnbinder<T> createUnbinder(T target) {
		return new InnerUnbinder<T>(target);
	}

	protected static class InnerUnbinder<T extends pt.zon.fonpilotos.adapter.viewHolder.HelpAnwsersViewHolder> implements Unbinder {
		private T target;

		protected InnerUnbinder(T target) {
			this.target = target;
		}

		@Override public final void unbind() {
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			unbind(target);
			target = null;
		}

		protected void unbind(T target) {
			target.anwser = null;
			target.mainView = null;
		}
	}
}
