/*
 * Fills a NotificationSoundSelectorFragment's fields from an inflated view. bind looks up the
 * required sounds_recycler_view, casts it into recyclerView, and loads the settings screen name
 * string into stringSettingsScreenName. It returns an InnerUnbinder that holds the target until
 * unbind is called.
 */
package pt.zon.fonpilotos.fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import pt.zon.fonpilotos.R;

public class NotificationSoundSelectorFragment$$ViewBinder<T extends NotificationSoundSelectorFragment> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.sounds_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.sounds_recycler_view, "field 'recyclerView'");
    Context context = finder.getContext(source);
    target.stringSettingsScreenName = context.getResources().getString(R.string.settings_screen_name);
      return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends NotificationSoundSelectorFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // A second unbind on the same unbinder throws, because the first call nulls target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            // Only the view reference is cleared, and the string field stays set.
            target.recyclerView = null;
        }
    }
}
