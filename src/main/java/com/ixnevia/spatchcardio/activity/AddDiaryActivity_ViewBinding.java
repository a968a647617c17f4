/*
 * Binds the diary-entry screen's views, resources and event handlers onto an AddDiaryActivity
 * instance. The constructor looks each view up by id in the given source, stores it in the
 * target's fields, and attaches click, focus and text listeners that call the matching target
 * methods. Colors and the toolbar title are read from resources once, at the end of construction.
 * unbind reverses the work by clearing the target's view fields, detaching every listener through
 * the views kept here, and dropping the target. A second unbind call throws.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.widget.SPatchToolBar;

public class AddDiaryActivity_ViewBinding<T extends AddDiaryActivity> implements Unbinder {
  /**
   * Stays non-null from construction until unbind, and unbind treats a null value as "already
   * unbound".
   */
  protected T target;

  /**
   * Each view field keeps a view that received a listener, so unbind can detach it after the
   * target's fields are nulled. Cancel, activity container, confirm and the two date containers
   * have no field on the target, so they are held only here.
   */
  private View viewSaveDiaryButton;

  private View viewActivityDisplayName;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher activityDisplayNameTextWatcher;

  private View viewOtherInput;

  private TextWatcher otherInputTextWatcher;

  private View viewActivityFreetext;

  private View viewInputButtonsInitial;

  private View viewAddExtraSymptom;

  private View viewCancelInput;

  private View viewActivityContainer;

  private View viewConfirmInput;

  private View viewStartDateContainer;

  private View viewEndDateContainer;

  /**
   * Every lookup is required: ButterKnife throws if an id is missing from the source or the view
   * has the wrong type, and the quoted description names the field or method in that error.
   */
  public AddDiaryActivity_ViewBinding(final T target, Finder finder, Object source,
      Resources res, Resources.Theme theme) {
    this.target = target;

    View view;
    target.backgroundLayout = finder.findRequiredViewAsType(source, R.id.background_layout, "field 'backgroundLayout'", ScrollView.class);
    target.addDiaryToolbar = finder.findRequiredViewAsType(source, R.id.device_setting_toolbar, "field 'addDiaryToolbar'", SPatchToolBar.class);
    target.endDateView = finder.findRequiredViewAsType(source, R.id.end_date, "field 'endDateView'", TextView.class);
    target.scrollView = finder.findRequiredViewAsType(source, R.id.diary_scrollview, "field 'scrollView'", ScrollView.class);
    target.startDateView = finder.findRequiredViewAsType(source, R.id.start_date, "field 'startDateView'", TextView.class);
    // findRequiredView and castView are used separately because the raw view is also needed for
    // the listener and for unbind.
    view = finder.findRequiredView(source, R.id.save_diary_button, "field 'saveButton' and method 'onSaveDiaryButtonClick'");
    target.saveButton = finder.castView(view, R.id.save_diary_button, "field 'saveButton'", Button.class);
    viewSaveDiaryButton = view;
    // The debouncing listener ignores a click that arrives before an earlier click from any such
    // listener has been re-enabled by its posted reset, so a fast double tap calls
    // onSaveDiaryButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSaveDiaryButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_display_name, "field 'tvActivityDisplayName' and method 'onActivityDisplayNameTextChanged'");
    target.tvActivityDisplayName = finder.castView(view, R.id.activity_display_name, "field 'tvActivityDisplayName'", TextView.class);
    viewActivityDisplayName = view;
    // Only onTextChanged is forwarded, with its text, start, before and count unchanged. The other
    // two callbacks are empty.
    activityDisplayNameTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onActivityDisplayNameTextChanged(text, start, before, count);
      }
    };
    ((TextView) view).addTextChangedListener(activityDisplayNameTextWatcher);
    target.layoutFreetextContainer = finder.findRequiredViewAsType(source, R.id.ll_other_input_container, "field 'layoutFreetextContainer'", LinearLayout.class);
    // This field gets two bindings, a focus listener and a watcher that forwards only
    // afterTextChanged. The Editable passed there is the live text, so an edit made to it fires
    // the watchers again.
    view = finder.findRequiredView(source, R.id.et_other_input, "field 'etFreeText', method 'onFreeTextFocusChange', and method 'afterFreeTextChanged'");
    target.etFreeText = finder.castView(view, R.id.et_other_input, "field 'etFreeText'", EditText.class);
    viewOtherInput = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focused, boolean hasFocus) {
        target.onFreeTextFocusChange(focused, hasFocus);
      }
    });
    otherInputTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
        target.afterFreeTextChanged(editable);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }
    };
    ((TextView) view).addTextChangedListener(otherInputTextWatcher);
    target.layoutSymptomListContainer = finder.findRequiredViewAsType(source, R.id.symptom_list_container, "field 'layoutSymptomListContainer'", ViewGroup.class);
    view = finder.findRequiredView(source, R.id.layout_activity_freetext, "field 'activityFreetextContainer' and method 'onActivityFreeTextContainerClick'");
    target.activityFreetextContainer = finder.castView(view, R.id.layout_activity_freetext, "field 'activityFreetextContainer'", ViewGroup.class);
    viewActivityFreetext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onActivityFreeTextContainerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_input_buttons_initial, "field 'layoutInputButtonsInitial' and method 'onLayoutInputButtonsInitialClick'");
    target.layoutInputButtonsInitial = finder.castView(view, R.id.layout_input_buttons_initial, "field 'layoutInputButtonsInitial'", ViewGroup.class);
    viewInputButtonsInitial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLayoutInputButtonsInitialClick();
      }
    });
    target.layoutInputButtonsDirty = finder.findRequiredViewAsType(source, R.id.layout_input_buttons_dirty, "field 'layoutInputButtonsDirty'", ViewGroup.class);
    view = finder.findRequiredView(source, R.id.add_extra_symptom_layout, "field 'addExtraSymptomLayout' and method 'addExtraSymptomLayoutClick'");
    target.addExtraSymptomLayout = finder.castView(view, R.id.add_extra_symptom_layout, "field 'addExtraSymptomLayout'", LinearLayout.class);
    viewAddExtraSymptom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addExtraSymptomLayoutClick();
      }
    });
    // Click-only bindings with no target field: the handler name appears in the error text if the
    // view is missing.
    view = finder.findRequiredView(source, R.id.btn_cancel_input, "method 'onCancelButtonClick'");
    viewCancelInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_container, "method 'onActivityContainerClick'");
    viewActivityContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onActivityContainerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confirm_input, "method 'onClickConfirmButton'");
    viewConfirmInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickConfirmButton();
      }
    });
    view = finder.findRequiredView(source, R.id.start_date_container, "method 'onStartDateContainerClick'");
    viewStartDateContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStartDateContainerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.end_date_container, "method 'onEndDateContainerClick'");
    viewEndDateContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEndDateContainerClick();
      }
    });

    // These values are read once while the binding is built, using the theme for color lookup.
    target.black = Utils.getColor(res, theme, android.R.color.black);
    target.lightGray = Utils.getColor(res, theme, R.color.lightGray);
    target.toolbarTitle = res.getString(R.string.diary);
  }

  @Override
  public void unbind() {
    // Reads the field into a local so the null check and the clearing below work on the same
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields makes the target drop its view references.
    target.backgroundLayout = null;
    target.addDiaryToolbar = null;
    target.endDateView = null;
    target.scrollView = null;
    target.startDateView = null;
    target.saveButton = null;
    target.tvActivityDisplayName = null;
    target.layoutFreetextContainer = null;
    target.etFreeText = null;
    target.layoutSymptomListContainer = null;
    target.activityFreetextContainer = null;
    target.layoutInputButtonsInitial = null;
    target.layoutInputButtonsDirty = null;
    target.addExtraSymptomLayout = null;

    // Listeners are detached through the views held here because the target's fields are already
    // null.
    viewSaveDiaryButton.setOnClickListener(null);
    viewSaveDiaryButton = null;
    ((TextView) viewActivityDisplayName).removeTextChangedListener(activityDisplayNameTextWatcher);
    activityDisplayNameTextWatcher = null;
    viewActivityDisplayName = null;
    // The free-text input has both a focus listener and a watcher, so both are removed.
    viewOtherInput.setOnFocusChangeListener(null);
    ((TextView) viewOtherInput).removeTextChangedListener(otherInputTextWatcher);
    otherInputTextWatcher = null;
    viewOtherInput = null;
    viewActivityFreetext.setOnClickListener(null);
    viewActivityFreetext = null;
    viewInputButtonsInitial.setOnClickListener(null);
    viewInputButtonsInitial = null;
    viewAddExtraSymptom.setOnClickListener(null);
    viewAddExtraSymptom = null;
    viewCancelInput.setOnClickListener(null);
    viewCancelInput = null;
    viewActivityContainer.setOnClickListener(null);
    viewActivityContainer = null;
    viewConfirmInput.setOnClickListener(null);
    viewConfirmInput = null;
    viewStartDateContainer.setOnClickListener(null);
    viewStartDateContainer = null;
    viewEndDateContainer.setOnClickListener(null);
    viewEndDateContainer = null;

    // Done last, so a later unbind hits the check above and throws.
    this.target = null;
  }
}
