/*
 * Generated binding for UserCredentialsActivity: bind loads the click_again_to_exit string into
 * the activity's field and returns Unbinder.EMPTY, since it binds no views that need releasing.
 */
package pt.zon.fonpilotos.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import pt.zon.fonpilotos.R;

public class UserCredentialsActivity$$ViewBinder<T extends UserCredentialsActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        target.stringBackClickMessage = finder.getContext(source).getResources().getString(R.string.click_again_to_exit);
        return Unbinder.EMPTY;
    }
}
