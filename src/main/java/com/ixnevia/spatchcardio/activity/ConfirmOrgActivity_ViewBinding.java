/*
 * Fills ConfirmOrgActivity's fields: the constructor finds three required views by id and casts
 * them, then copies four strings from resources. unbind clears only the view fields and the target
 * reference, leaving the strings set, and can run once.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.res.Resources;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.widget.SPatchSpinner;

// Generated code from Butter Knife. Do not modify!
public class ConfirmOrgActivity_ViewBinding<T extends ConfirmOrgActivity> implements Unbinder {
  protected T target;

  public ConfirmOrgActivity_ViewBinding(T target, Finder finder, Object source, Resources resources) {
    this.target = target;

    // The description string names the field in the error Butter Knife raises when the id is
    // missing from the layout or belongs to another view type.
    target.orgCodeInput = finder.findRequiredViewAsType(source, R.id.org_code_input, "field 'orgCodeInput'", EditText.class);
    target.orgCodeConfirmButton = finder.findRequiredViewAsType(source, R.id.org_code_confirm_button, "field 'orgCodeConfirmButton'", TextView.class);
    target.orgSelectionSpinner = finder.findRequiredViewAsType(source, R.id.org_code_selection, "field 'orgSelectionSpinner'", SPatchSpinner.class);

    target.notExistOrgTitle = resources.getString(R.string.not_exist_org_title);
    target.notExistOrgContent = resources.getString(R.string.not_exist_org_content);
    target.codeErrorTitle = resources.getString(R.string.download_failed_title);
    target.codeErrorContent = resources.getString(R.string.failed_to_download_code_content);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.orgCodeInput = null;
    target.orgCodeConfirmButton = null;
    target.orgSelectionSpinner = null;

    this.target = null;
  }
}
