/*
 * Wires a MainActivity instance to its layout: bind looks up each required view by id, casts it
 * into the matching activity field, attaches a debounced click handler to the help view that calls
 * clickHelp, and loads six string resources into the activity. It returns an InnerUnbinder that
 * remembers the help view, so unbind can later detach that listener and null out the view fields.
 * Bind must run after the activity's content view is set, since every lookup is required.
 */
package pt.zon.fonpilotos.activities;

import android.content.res.Resources;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import pt.zon.fonpilotos.R;

public class MainActivity$$ViewBinder<T extends pt.zon.fonpilotos.activities.MainActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails instead of returning null when the id is absent from source, so every
    // view field below is non-null once bind returns; the quoted text only names the field in that
    // failure message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawer'");
    target.drawer = finder.castView(view, R.id.drawer_layout, "field 'drawer'");
    view = finder.findRequiredView(source, R.id.nav_view, "field 'navigationView'");
    target.navigationView = finder.castView(view, R.id.nav_view, "field 'navigationView'");
    view = finder.findRequiredView(source, R.id.help_action_bar, "field 'help' and method 'clickHelp'");
    target.help = finder.castView(view, R.id.help_action_bar, "field 'help'");
    // Kept on the unbinder so unbind can remove the listener through its own reference, apart from
    // the activity's help field.
    unbinder.helpView = view;
    // DebouncingOnClickListener ignores further clicks until it has re-enabled itself on the main
    // thread, so rapid taps reach clickHelp once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickHelp();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.navigation_drawer_app_version, "field 'navigationDrawerTextViewVersion'");
    target.navigationDrawerTextViewVersion = finder.castView(view, R.id.navigation_drawer_app_version, "field 'navigationDrawerTextViewVersion'");
    view = finder.findRequiredView(source, R.id.navigation_menu_item_1, "field 'navMenuConnection'");
    // These three rows are stored as plain View with no cast; MainActivity looks up their child
    // name and image views itself.
    target.navMenuConnection = view;
    view = finder.findRequiredView(source, R.id.navigation_menu_item_2, "field 'navMenuHotSpotMap'");
    target.navMenuHotSpotMap = view;
    view = finder.findRequiredView(source, R.id.navigation_menu_item_3, "field 'navMenuSettings'");
    target.navMenuSettings = view;
    // Strings are read from the source context's resources at bind time, and unbind leaves them in
    // place.
    Resources res = finder.getContext(source).getResources();
    target.stringBackClickMessage = res.getString(R.string.click_again_to_exit);
    target.stringAppName = res.getString(R.string.app_name);
    target.stringUserProfileScreenName = res.getString(R.string.user_profile_screen_name);
    target.stringConnectionStatusScreenName = res.getString(R.string.connection_status_screen_name);
    target.stringSettingsScreenName = res.getString(R.string.settings_screen_name);
    target.stringHotspotMapScreenName = res.getString(R.string.hotspot_map_title);
    return unbinder;
  }

  /**
   * Overridable factory so a subclass can supply its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /** @hide */
  protected static class InnerUnbinder<T extends pt.zon.fonpilotos.activities.MainActivity> implements Unbinder {
    private T target;

    View helpView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second call throws, because target is set to null after the first unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears only the view fields and the help listener; the string fields keep their values.
     */
    protected void unbind(T target) {
      target.toolbar = null;
      target.drawer = null;
      target.navigationView = null;
      helpView.setOnClickListener(null);
      target.help = null;
      target.toolbarTitle = null;
      target.navigationDrawerTextViewVersion = null;
      target.navMenuConnection = null;
      target.navMenuHotSpotMap = null;
      target.navMenuSettings = null;
    }
  }
}
