/*
 * Generated-style binder that connects ConnectionStatusFragment's annotated fields to the views
 * and string resources of its inflated layout, and wires its two buttons to click methods. bind
 * looks up each required view, casts it into the target field, attaches debounced click listeners
 * for the force-login and logout buttons, then fills the string fields from the resources of the
 * source's context. The returned InnerUnbinder keeps the two clickable views so it can later
 * detach their listeners and null out the view fields; it may be used only once.
 */
package pt.zon.fonpilotos.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import pt.zon.fonpilotos.R;

/**
 * The type bound ties the binder to ConnectionStatusFragment, whose package-visible fields it
 * writes directly, so those fields cannot be private.
 */
public class ConnectionStatusFragment$$ViewBinder<T extends ConnectionStatusFragment> implements ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout lacking any of these ids fails here instead of
   * leaving a null field; the quoted text only names the field in that failure message.
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.connection_status_connection_type_text, "field 'connectionype'");
    target.connectionype = finder.castView(view, R.id.connection_status_connection_type_text, "field 'connectionype'");
    view = finder.findRequiredView(source, R.id.connection_status_connection_name_text, "field 'networkName'");
    target.networkName = finder.castView(view, R.id.connection_status_connection_name_text, "field 'networkName'");
    view = finder.findRequiredView(source, R.id.connection_status_img, "field 'imgViewConnectionStatus'");
    target.imgViewConnectionStatus = finder.castView(view, R.id.connection_status_img, "field 'imgViewConnectionStatus'");
    view = finder.findRequiredView(source, R.id.connection_status_info_on_off, "field 'connectionText'");
    target.connectionText = finder.castView(view, R.id.connection_status_info_on_off, "field 'connectionText'");
    // One view serves both a field and a click method, so the message names both and the view is
    // kept on the unbinder for later listener removal.
    view = finder.findRequiredView(source, R.id.connection_status_force_connection, "field 'forceLogin' and method 'forceLoginClick'");
    target.forceLogin = finder.castView(view, R.id.connection_status_force_connection, "field 'forceLogin'");
    // Stored because unbind must remove this exact listener; the field itself is nulled by then.
    unbinder.forceLoginView = view;
    // The debouncing base class drops rapid repeat taps before they reach forceLoginClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.forceLoginClick();
      }
    });
    view = finder.findRequiredView(source, R.id.connection_status_logout, "field 'logout' and method 'logoutClick'");
    target.logout = finder.castView(view, R.id.connection_status_logout, "field 'logout'");
    unbinder.logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.logoutClick();
      }
    });
    // String fields are read once from the source's resources and are left untouched by unbind, so
    // they keep their values after unbinding.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.stringConnectionStatusScreenName = res.getString(R.string.connection_status_screen_name);
    target.connectedToWifi = res.getString(R.string.connection_status_connected_WIFI);
    target.connectedToNOSWifi = res.getString(R.string.connection_status_connected_NOS_WIFI);
    target.connectedTo2G = res.getString(R.string.connection_status_connected_2G);
    target.connectedTo3G = res.getString(R.string.connection_status_connected_3G);
    target.connectedTo4G = res.getString(R.string.connection_status_connected_4G);
    return unbinder;
  }

  /**
   * Overridable so a subclass binder can supply an unbinder that clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind and the clickable views whose listeners must be detached.
   */
  protected static class InnerUnbinder<T extends ConnectionStatusFragment> implements Unbinder {
    private T target;

    View forceLoginView;
    View logoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because target is nulled after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed through the stored views rather than the target's fields, so this
     * works regardless of the field values.
     */
    protected void unbind(T target) {
      target.connectionype = null;
      target.networkName = null;
      target.imgViewConnectionStatus = null;
      target.connectionText = null;
      forceLoginView.setOnClickListener(null);
      target.forceLogin = null;
      logoutView.setOnClickListener(null);
      target.logout = null;
    }
  }
}
