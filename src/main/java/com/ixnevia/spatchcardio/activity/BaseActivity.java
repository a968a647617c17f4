/*
 * Shared base for the app's activities. It sets a custom-title toolbar, configures the logger on
 * each resume, records the resumed activity in the application object and clears that record on
 * pause or destroy. Its home-button handling goes back.
 */
package com.ixnevia.spatchcardio.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Settings;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.widget.SPatchToolBar;

/**
 * Base activity containing common responsibilities for subclasses.
 */
public class BaseActivity extends AppCompatActivity {

  /**
   * Replaces the action bar's built-in title with the simple-title layout and sets its text from
   * the string resource id. Nothing further happens if no action bar results.
   */
  public void setupToolbar(SPatchToolBar toolbar, int titleId) {
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayShowCustomEnabled(true);
      actionBar.setCustomView(R.layout.toolbar_simple_title);
      TextView titleView =
          (TextView) actionBar.getCustomView().findViewById(R.id.custom_actionbar_title);
      titleView.setText(titleId);
      toolbar.styleNavigationButton();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // LOG setup
    Settings logSettings = Logger.init("SPatchLogger");
    // The logger is initialized again on every resume with one method line, full level and no
    // method offset.
    logSettings.methodCount(1);
    logSettings.logLevel(LogLevel.FULL);
    logSettings.methodOffset(0);
    // Registers this activity as current on every resume. The matching clearCurrentActivity runs on
    // pause and destroy.
    getSpatchApplication().setCurrentActivity(this);

    // Keep the soft keyboard hidden when the activity comes up.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  }

  @Override
  protected void onPause() {
    clearCurrentActivity();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    clearCurrentActivity();
    super.onDestroy();
  }

  /**
   * Clears the record only when it still points at this activity, so an activity resumed since
   * then stays registered.
   */
  private void clearCurrentActivity() {
    if (equals(getSpatchApplication().getCurrentActivity())) {
      getSpatchApplication().setCurrentActivity(null);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home item goes back and is consumed. Other items go to the superclass.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private SpatchApplication getSpatchApplication() {
    return (SpatchApplication) getApplication();
  }
}
