/*
 * Connects a SymptomLayout to its inflated children. The constructor fills the view fields by id,
 * attaches debounced click listeners that call the layout's three tap handlers, and reads two
 * colours. Each clickable view is also kept in its own field so that unbind can detach its
 * listener and drop the reference. Afterwards target is null, and a second unbind throws. A
 * missing id or wrong view type makes construction fail, with a message naming the field or
 * method.
 */
package com.ixnevia.spatchcardio.activity.customlayout;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.ixnevia.spatchcardio.R;

public class SymptomLayout_ViewBinding<T extends SymptomLayout> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listeners; the container has no field on the layout.
   */
  private View deleteButtonView;
  private View freetextView;
  private View containerView;

  public SymptomLayout_ViewBinding(T target, Finder finder, Object source, Resources res,
      Resources.Theme theme) {
    this.target = target;

    target.symptomDisplayName = finder.findRequiredViewAsType(source, R.id.symptom_display_name, "field 'symptomDisplayName'", TextView.class);
    // The view is looked up once and then cast, because it is needed both as a plain View for the
    // listener and as an ImageView for the field.
    View deleteButton = finder.findRequiredView(source, R.id.delete_symptom_button, "field 'deleteSymptomButton' and method 'onSymptomDeleteSelected'");
    target.deleteSymptomButton = finder.castView(deleteButton, R.id.delete_symptom_button, "field 'deleteSymptomButton'", ImageView.class);
    deleteButtonView = deleteButton;
    // ButterKnife's debouncing ignores further clicks until the main thread has posted back, so a
    // quick double tap reaches onSymptomDeleteSelected only once.
    deleteButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSymptomDeleteSelected(p0);
      }
    });
    View freetext = finder.findRequiredView(source, R.id.layout_symptom_freetext, "field 'symptomFreetextContainer' and method 'onSymptomFreetextSelected'");
    target.symptomFreetextContainer = finder.castView(freetext, R.id.layout_symptom_freetext, "field 'symptomFreetextContainer'", LinearLayout.class);
    freetextView = freetext;
    freetext.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSymptomFreetextSelected(p0);
      }
    });
    target.tvSymptomFreetext = finder.findRequiredViewAsType(source, R.id.tv_freetext, "field 'tvSymptomFreetext'", TextView.class);
    // Bound only for its click handler, so the lookup message names the method rather than a
    // field.
    View container = finder.findRequiredView(source, R.id.layout_symptom_container, "method 'onSymptomContainerSelected'");
    containerView = container;
    container.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSymptomContainerSelected(p0);
      }
    });

    // Colours are resolved once here, through the context's theme.
    target.black = Utils.getColor(res, theme, R.color.black);
    target.lightGray = Utils.getColor(res, theme, R.color.lightGray);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.symptomDisplayName = null;
    target.deleteSymptomButton = null;
    target.symptomFreetextContainer = null;
    target.tvSymptomFreetext = null;

    // Removing the listeners stops the views from calling into the layout after unbind.
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    freetextView.setOnClickListener(null);
    freetextView = null;
    containerView.setOnClickListener(null);
    containerView = null;

    this.target = null;
  }
}
