/*
 * Wires the views, click handlers and message strings of UserProfileFragment into its fields, and
 * returns an unbinder that later undoes the view part. bind looks up each view by id in the source
 * and casts it into the matching field. For the reset-password text and the save button, it also
 * records the view in the unbinder and attaches a click listener that calls back into the
 * fragment. The four message strings are read from the resources of the source's context. unbind
 * can run only once: it clears both click listeners, nulls the view fields and then drops the
 * target.
 */
package pt.zon.fonpilotos.fragments;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import pt.zon.fonpilotos.R;

public class UserProfileFragment$$ViewBinder<T extends UserProfileFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted text names the
    // affected field and method in that error.
    view = finder.findRequiredView(source, R.id.user_profile_user_name_edit_text_view, "field 'userNameEditText'");
    target.userNameEditText = finder.castView(view, R.id.user_profile_user_name_edit_text_view, "field 'userNameEditText'");
    view = finder.findRequiredView(source, R.id.user_profile_password_edit_text_view, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.user_profile_password_edit_text_view, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.user_profile_reset_password, "field 'resetPasswordTextView' and method 'resetPasswordTextViewClick'");
    target.resetPasswordTextView = finder.castView(view, R.id.user_profile_reset_password, "field 'resetPasswordTextView'");
    // Kept in the unbinder so unbind can still detach this listener after the field has been
    // nulled.
    unbinder.resetPasswordView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a fast double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.resetPasswordTextViewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_profile_save_button, "field 'saveButton' and method 'saveButtonClick'");
    target.saveButton = finder.castView(view, R.id.user_profile_save_button, "field 'saveButton'");
    unbinder.saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saveButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_profile_password_imageview, "field 'imageViewPassword'");
    target.imageViewPassword = finder.castView(view, R.id.user_profile_password_imageview, "field 'imageViewPassword'");
    // The strings are resolved once per bind, and unbind leaves these four fields set.
    Resources res = finder.getContext(source).getResources();
    target.credentialsSavedMessageString = res.getString(R.string.user_profile_save_credentials_message);
    target.invalidEmailString = res.getString(R.string.user_profile_message_invalid_email);
    target.passwordMissingString = res.getString(R.string.user_profile_message_password_missing);
    target.userNameMissingString = res.getString(R.string.user_profile_message_user_name_missing);
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends UserProfileFragment> implements Unbinder {
    private T target;

    View resetPasswordView;

    View saveButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind call throws instead of touching the listeners again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.userNameEditText = null;
      target.passwordEditText = null;
      resetPasswordView.setOnClickListener(null);
      target.resetPasswordTextView = null;
      saveButtonView.setOnClickListener(null);
      target.saveButton = null;
      target.imageViewPassword = null;
    }
  }
}
