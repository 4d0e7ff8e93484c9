/*
 * Binds the settings fragment's layout to its fields and click handlers. bind finds each required
 * view by id in the source and casts it into the target's field. It also attaches debouncing click
 * listeners that forward to the target's handler methods, and reads five strings from resources.
 * The six click-source views are stored on the returned InnerUnbinder, so unbind can detach their
 * listeners and null the target's view fields. bind must run before the target reads any bound
 * field, and unbind may be called only once.
 */
package pt.zon.fonpilotos.fragments;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import pt.zon.fonpilotos.R;

public class SettingsFragment$$ViewBinder<T extends pt.zon.fonpilotos.fragments.SettingsFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be stored on it as soon as it
    // is found; this same object is returned at the end.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an exception when the id is absent from the source, and the
    // description string names the field in that message, so a layout missing any of these views
    // stops binding immediately.
    view = finder.findRequiredView(source, R.id.automatic_connection_switch, "field 'automaticConnection'");
    // castView converts to the field's declared type, so a layout view of the wrong class fails
    // here rather than at first use.
    target.automaticConnection = finder.castView(view, R.id.automatic_connection_switch, "field 'automaticConnection'");
    view = finder.findRequiredView(source, R.id.priority_private_networks_switch, "field 'priorityToPrivateNetworks'");
    target.priorityToPrivateNetworks = finder.castView(view, R.id.priority_private_networks_switch, "field 'priorityToPrivateNetworks'");
    view = finder.findRequiredView(source, R.id.silent_mode_switch, "field 'silentMode'");
    target.silentMode = finder.castView(view, R.id.silent_mode_switch, "field 'silentMode'");
    view = finder.findRequiredView(source, R.id.notifications_mode_switch, "field 'notifications'");
    target.notifications = finder.castView(view, R.id.notifications_mode_switch, "field 'notifications'");
    view = finder.findRequiredView(source, R.id.notifications_with_sound_switch, "field 'notificationsWithSound'");
    target.notificationsWithSound = finder.castView(view, R.id.notifications_with_sound_switch, "field 'notificationsWithSound'");
    view = finder.findRequiredView(source, R.id.notifications_with_vibration_switch, "field 'notificationsWithVibration'");
    target.notificationsWithVibration = finder.castView(view, R.id.notifications_with_vibration_switch, "field 'notificationsWithVibration'");
    view = finder.findRequiredView(source, R.id.settings_screen_user_username_value, "field 'editTextUserName'");
    target.editTextUserName = finder.castView(view, R.id.settings_screen_user_username_value, "field 'editTextUserName'");
    view = finder.findRequiredView(source, R.id.settings_screen_user_password_value, "field 'editTextPassWord'");
    target.editTextPassWord = finder.castView(view, R.id.settings_screen_user_password_value, "field 'editTextPassWord'");
    view = finder.findRequiredView(source, R.id.notification_sound_name, "field 'notificationSoundName'");
    target.notificationSoundName = finder.castView(view, R.id.notification_sound_name, "field 'notificationSoundName'");
    // Views that only receive clicks are not stored on the fragment; the unbinder is the only
    // place that keeps them, so it is the only place that can later remove their listeners.
    view = finder.findRequiredView(source, R.id.automatic_connection_help_img, "method 'clickHelpAutomaticConnectionHelp'");
    unbinder.automaticConnectionHelpView = view;
    // DebouncingOnClickListener ignores a click that arrives before clicks are re-enabled on the
    // main thread, so a quick double tap opens one dialog instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The handler methods are protected, and the call works because this class is in the
        // fragment's package; target is final so the anonymous listener can capture it.
        target.clickHelpAutomaticConnectionHelp();
      }
    });
    view = finder.findRequiredView(source, R.id.priority_private_networks_help_img, "method 'clickPriorityPrivateNetworksHelp'");
    unbinder.priorityPrivateNetworksHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickPriorityPrivateNetworksHelp();
      }
    });
    view = finder.findRequiredView(source, R.id.silent_mode_help_img, "method 'clickSilentModeHelp'");
    unbinder.silentModeHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickSilentModeHelp();
      }
    });
    view = finder.findRequiredView(source, R.id.configure_notifications_help_img, "method 'clickNotificationsHelp'");
    unbinder.notificationsHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickNotificationsHelp();
      }
    });
    // This arrow and the sound arrow below open new screens, so debouncing also keeps a double tap
    // from pushing two back-stack entries.
    view = finder.findRequiredView(source, R.id.priority_private_networks_arrow, "method 'goManageNetworks'");
    unbinder.priorityPrivateNetworksArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.goManageNetworks();
      }
    });
    view = finder.findRequiredView(source, R.id.notification_sound_arrow, "method 'clickSelectSound'");
    unbinder.notificationSoundArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickSelectSound();
      }
    });
    // Strings are resolved once, from the context of the source, at bind time; unbind does not
    // clear them.
    Resources res = finder.getContext(source).getResources();
    target.helpAutomaticconenctionString = res.getString(R.string.settings_screen_automatic_connection_help);
    target.helpPriorityPrivateNetworksString = res.getString(R.string.settings_screen_priority_private_networks_help);
    target.helpSilentModeString = res.getString(R.string.settings_screen_silent_mode_help);
    target.helpNotificationsString = res.getString(R.string.settings_screen_notifications_help);
    target.stringSettingsScreenName = res.getString(R.string.settings_screen_name);
    return unbinder;
  }

  /**
   * Protected factory hook, so a subclass of this binder can return its own InnerUnbinder subclass
   * with extra cleanup.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and the click-source views until unbind, which is the only way to release
   * them.
   */
  protected static class InnerUnbinder<T extends pt.zon.fonpilotos.fragments.SettingsFragment> implements Unbinder {
    private T target;

    View automaticConnectionHelpView;

    View priorityPrivateNetworksHelpView;

    View silentModeHelpView;

    View notificationsHelpView;

    View priorityPrivateNetworksArrowView;

    View notificationSoundArrowView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks bindings that were already cleared, so a second call fails here with a
      // clear message instead of reaching the field writes.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // The target is dropped only after the field cleanup has run on it.
      target = null;
    }

    /**
     * Nulls the nine view fields but leaves the five strings in place, then removes listeners from
     * the six click views so that their closures, which capture the target, no longer hold it.
     */
    protected void unbind(T target) {
      target.automaticConnection = null;
      target.priorityToPrivateNetworks = null;
      target.silentMode = null;
      target.notifications = null;
      target.notificationsWithSound = null;
      target.notificationsWithVibration = null;
      target.editTextUserName = null;
      target.editTextPassWord = null;
      target.notificationSoundName = null;
      automaticConnectionHelpView.setOnClickListener(null);
      priorityPrivateNetworksHelpView.setOnClickListener(null);
      silentModeHelpView.setOnClickListener(null);
      notificationsHelpView.setOnClickListener(null);
      priorityPrivateNetworksArrowView.setOnClickListener(null);
      notificationSoundArrowView.setOnClickListener(null);
    }
  }
}
