/*
 * Fills StartConnectActivity's view fields with required lookups and connects three views to its
 * menu click methods through ButterKnife's DebouncingOnClickListener. The clicked views are kept
 * in fields so that unbind can remove their listeners and then null every view field. The target
 * stays set from construction until unbind, so unbind can run only once.
 */
package com.ixnevia.spatchcardio.activity;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ixnevia.spatchcardio.R;

public class StartConnectActivity_ViewBinding<T extends StartConnectActivity> implements Unbinder {
  protected T target;

  /**
   * This and the next two fields keep the clicked views only so that unbind can detach their
   * listeners.
   */
  private View menuButtonView;

  private View menuLayoutView;

  private View serviceInformationView;

  /**
   * Each lookup is required, so the layout must hold every ID with the given view type, and the
   * quoted text names the field or method in the error if one is missing.
   */
  public StartConnectActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // These assignments must happen here because onCreate uses leftMenuView right after
    // ButterKnife.bind returns.
    target.startCenterButton = finder.findRequiredViewAsType(source, R.id.start_center_button, "field 'startCenterButton'", Button.class);
    target.leftMenuDrawer = finder.findRequiredViewAsType(source, R.id.drawer_layout_before_connection, "field 'leftMenuDrawer'", DrawerLayout.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.home_toolbar, "field 'toolbar'", Toolbar.class);
    target.leftMenuView = finder.findRequiredViewAsType(source, R.id.left_menu_view_before_connection, "field 'leftMenuView'", NavigationView.class);
    target.mainLogo = finder.findRequiredViewAsType(source, R.id.main_logo, "field 'mainLogo'", ImageView.class);
    target.menuUnsentTest = finder.findRequiredViewAsType(source, R.id.menu_unsent_test, "field 'menuUnsentTest'", LinearLayout.class);
    target.unsentTestGreenBadge = finder.findRequiredViewAsType(source, R.id.icon_test_list_green_badge, "field 'unsentTestGreenBadge'", ImageView.class);
    target.toggleSwitch = finder.findRequiredViewAsType(source, R.id.offlineSwitch, "field 'toggleSwitch'", Switch.class);
    target.toggleText = finder.findRequiredViewAsType(source, R.id.text_offline_toggle, "field 'toggleText'", TextView.class);
    target.imgWifiToggle = finder.findRequiredViewAsType(source, R.id.iv_wifi, "field 'imgWifiToggle'", ImageView.class);
    // One local variable is reused for each clickable view, and each view is copied into its own
    // field before the next lookup.
    view = finder.findRequiredView(source, R.id.home_menu_button, "method 'onClickMenuButton'");
    menuButtonView = view;
    // DebouncingOnClickListener is ButterKnife's guard against rapid repeat clicks; doClick
    // forwards the click to the activity's matching public method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMenuButton(p0);
      }
    });
    // The menu layout and the menu button both open the same drawer through openLeftMenu.
    view = finder.findRequiredView(source, R.id.home_menu_layout, "method 'onClickMenuLayout'");
    menuLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMenuLayout(p0);
      }
    });
    // This drawer entry leads to onClickServiceInformationMenu, which starts the service
    // information screen.
    view = finder.findRequiredView(source, R.id.menu_service_information, "method 'onClickServiceInformationMenu'");
    serviceInformationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickServiceInformationMenu(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, since the first one has already nulled the target and the stored
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the view fields drops the activity's references to the layout's views.
    target.startCenterButton = null;
    target.leftMenuDrawer = null;
    target.toolbar = null;
    target.leftMenuView = null;
    target.mainLogo = null;
    target.menuUnsentTest = null;
    target.unsentTestGreenBadge = null;
    target.toggleSwitch = null;
    target.toggleText = null;
    target.imgWifiToggle = null;

    // Listeners are removed before the view fields are cleared, because the anonymous listeners
    // refer to the target.
    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
    menuLayoutView.setOnClickListener(null);
    menuLayoutView = null;
    serviceInformationView.setOnClickListener(null);
    serviceInformationView = null;

    // Cleared last, so the check at the top throws on any later call to unbind.
    this.target = null;
  }
}
