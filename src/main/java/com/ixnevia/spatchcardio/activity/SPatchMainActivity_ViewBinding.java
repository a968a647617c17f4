/*
 * Wires SPatchMainActivity to its layout. The constructor fills the view fields and attaches
 * listeners that forward clicks to the activity's handler methods. It also reads four colors and
 * four strings into fields. Every view that gets a listener is also kept in a private field so
 * unbind can detach it. unbind nulls the activity's view fields, removes the listeners and clears
 * the target; a second unbind throws. The color and string fields are left as they are on unbind.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.res.Resources;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.renderer.BatteryLevelView;

public class SPatchMainActivity_ViewBinding<T extends SPatchMainActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind. A null value is how unbind detects a repeated call.
   */
  protected T target;

  /**
   * Views held only so unbind can remove their listeners. For the menu button, menu layout, ECG
   * menu and service information menu the activity has no field, so these are the only references
   * the binding keeps to them.
   */
  private View layoutEndTestView;

  private View newDiaryButtonView;

  private View batteryIconView;

  private View menuButtonView;

  private View menuLayoutView;

  private View myEcgMenuView;

  private View serviceInfoMenuView;

  public SPatchMainActivity_ViewBinding(final T target, Finder finder, Object source,
      Resources res, Resources.Theme theme) {
    this.target = target;

    target.mTabLayout = finder.findRequiredViewAsType(source, R.id.home_tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.home_viewpager, "field 'mViewPager'", ViewPager.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.home_toolbar, "field 'toolbar'", Toolbar.class);
    target.leftMenuDrawer = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'leftMenuDrawer'", DrawerLayout.class);
    target.leftMenuView = finder.findRequiredViewAsType(source, R.id.left_menu_view, "field 'leftMenuView'", NavigationView.class);
    // The end-test row is both a field and a click target. It is found untyped first and then
    // cast, so the same view object carries the listener. The description string names both uses
    // in the error raised if the id is missing.
    View view = finder.findRequiredView(source, R.id.layout_end_test, "field 'layoutEndTest' and method 'onClickTestClose'");
    target.layoutEndTest = finder.castView(view, R.id.layout_end_test, "field 'layoutEndTest'", LinearLayout.class);
    layoutEndTestView = view;
    // ButterKnife's debouncing listener ignores further clicks on debounced views until the
    // previous click has been processed, so a fast double tap calls onClickTestClose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTestClose(v);
      }
    });
    target.menuCloseTest = finder.findRequiredViewAsType(source, R.id.menu_test_close, "field 'menuCloseTest'", TextView.class);
    target.imgMenuTestClose = finder.findRequiredViewAsType(source, R.id.img_menu_test_close, "field 'imgMenuTestClose'", ImageView.class);
    View view1 = finder.findRequiredView(source, R.id.new_diary_button, "field 'newDiaryButton' and method 'onClickNewDiaryButton'");
    // Cast only to ViewGroup, so any container type the layout uses for new_diary_button fits the
    // field.
    target.newDiaryButton = finder.castView(view1, R.id.new_diary_button, "field 'newDiaryButton'", ViewGroup.class);
    newDiaryButtonView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNewDiaryButton(v);
      }
    });
    target.imgNewDiaryCircle = finder.findRequiredViewAsType(source, R.id.img_new_diary_circle, "field 'imgNewDiaryCircle'", ImageView.class);
    target.imgWifiToggle = finder.findRequiredViewAsType(source, R.id.iv_app_wifi_status, "field 'imgWifiToggle'", ImageView.class);
    View view2 = finder.findRequiredView(source, R.id.battery_level, "field 'batteryLevelView' and method 'onClickBatteryIcon'");
    target.batteryLevelView = finder.castView(view2, R.id.battery_level, "field 'batteryLevelView'", BatteryLevelView.class);
    batteryIconView = view2;
    // A long press, not a tap, triggers onClickBatteryIcon. Its boolean result tells Android
    // whether the press was consumed; true stops an ordinary click from following it.
    view2.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onClickBatteryIcon();
      }
    });
    target.screenShot = finder.findRequiredViewAsType(source, R.id.img_screen_shot, "field 'screenShot'", ImageView.class);
    target.mainLogo = finder.findRequiredViewAsType(source, R.id.main_logo, "field 'mainLogo'", ImageView.class);
    // Bound for its click only. The activity gets no field for this view, so the description
    // string names just the method for the error raised when the id is missing.
    View view3 = finder.findRequiredView(source, R.id.home_menu_button, "method 'onClickMenuButton'");
    menuButtonView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMenuButton(v);
      }
    });
    View view4 = finder.findRequiredView(source, R.id.home_menu_layout, "method 'onClickMenuLayout'");
    menuLayoutView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMenuLayout(v);
      }
    });
    View view5 = finder.findRequiredView(source, R.id.menu_my_ecg, "method 'onClickMyEcgMenu'");
    myEcgMenuView = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMyEcgMenu(v);
      }
    });
    View view6 = finder.findRequiredView(source, R.id.menu_service_information, "method 'onClickServiceInformationMenu'");
    serviceInfoMenuView = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickServiceInformationMenu(v);
      }
    });

    // Colors are resolved through Utils.getColor with the theme, so themed color resources resolve
    // correctly. These and the four strings below are read once at bind time.
    target.closeTestDisabled = Utils.getColor(res, theme, R.color.close_test_disabled);
    target.closeTestEnabled = Utils.getColor(res, theme, R.color.close_test_enabled);
    target.mainTitleColor = Utils.getColor(res, theme, R.color.main_title_color);
    target.selectedTabTitle = Utils.getColor(res, theme, R.color.selected_tab_title);
    target.closeTestConfirmTitle = res.getString(R.string.close_test_confirm_title);
    target.closeTestConfirmMessage = res.getString(R.string.close_test_confirm_message);
    target.popupEnd = res.getString(R.string.popup_end);
    target.popupCancel = res.getString(R.string.popup_cancel);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws if bindings were already cleared, because the first unbind nulled target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;
    target.toolbar = null;
    target.leftMenuDrawer = null;
    target.leftMenuView = null;
    target.layoutEndTest = null;
    target.menuCloseTest = null;
    target.imgMenuTestClose = null;
    target.newDiaryButton = null;
    target.imgNewDiaryCircle = null;
    target.imgWifiToggle = null;
    target.batteryLevelView = null;
    target.screenShot = null;
    target.mainLogo = null;

    // Each listener is removed before its view reference is dropped. The battery view carries a
    // long-click listener, so it is cleared with setOnLongClickListener rather than
    // setOnClickListener.
    layoutEndTestView.setOnClickListener(null);
    layoutEndTestView = null;
    newDiaryButtonView.setOnClickListener(null);
    newDiaryButtonView = null;
    batteryIconView.setOnLongClickListener(null);
    batteryIconView = null;
    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
    menuLayoutView.setOnClickListener(null);
    menuLayoutView = null;
    myEcgMenuView.setOnClickListener(null);
    myEcgMenuView = null;
    serviceInfoMenuView.setOnClickListener(null);
    serviceInfoMenuView = null;

    this.target = null;
  }
}
