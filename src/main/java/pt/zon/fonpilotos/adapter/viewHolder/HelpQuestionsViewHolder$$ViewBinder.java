/*
 * Fills the question view holder's four view fields from its item layout and later clears them.
 * bind finds each view by ID and stores it in the target, then returns an InnerUnbinder that keeps
 * the target. Its unbind nulls the same four fields and forgets the target, so it may run only
 * once; a second call throws IllegalStateException.
 */
package pt.zon.fonpilotos.adapter.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import pt.zon.fonpilotos.R;

public class HelpQuestionsViewHolder$$ViewBinder<T extends pt.zon.fonpilotos.adapter.viewHolder.HelpQuestionsViewHolder> implements ViewBinder<T>{

	@Override public Unbinder bind(final Finder finder, final T target, Object source) {
		InnerUnbinder<T> unbinder = createUnbinder(target);
		View view;
		view = finder.findRequiredView(source, R.id.help_text_question, "field 'question'");
		target.question = finder.castView(view, R.id.help_text_question, "field 'question'");
		view = finder.findRequiredView(source, R.id.main_view_question_item, "field 'mainView'");
		target.mainView = finder.castView(view, R.id.main_view_question_item, "field 'mainView'");
		view = finder.findRequiredView(source, R.id.awnser_item_img, "field 'arrow'");
		target.arrow = finder.castView(view, R.id.awnser_item_img, "field 'arrow'");
		// The line field is typed as a plain View, so the found view is assigned directly without
		// castView.
		view = finder.findRequiredView(source, R.id.help_view_line, "field 'line'");
		target.line = view;
		return unbinder;
	}

	protected InnerUnbinder<T> createUnbinder(T target) {
		return new InnerUnbinder<T>(target);
	}

	protected static class InnerUnbinder<T extends pt.zon.fonpilotos.adapter.viewHolder.HelpQuestionsViewHolder> implements Unbinder {
		private T target;

		protected InnerUnbinder(T target) {
			this.target = target;
		}

		@Override public final void unbind() {
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			unbind(target);
			target = null;
		}

		/**
		 * Must null the same fields that bind sets; a field bound above but left out here would
		 * keep its view after unbinding.
		 */
		protected void unbind(T target) {
			target.question = null;
			target.mainView = null;
			target.arrow = null;
			target.line = null;
		}
	}
}
