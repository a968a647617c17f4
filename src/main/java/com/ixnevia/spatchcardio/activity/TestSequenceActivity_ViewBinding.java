/*
 * Binds TestSequenceActivity's toolbar, sequence input and confirm button to their layout views
 * and loads its five dialog strings from resources. Unbind clears only the view fields.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.res.Resources;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.widget.SPatchToolBar;

public class TestSequenceActivity_ViewBinding<T extends TestSequenceActivity> implements Unbinder {
  protected T target;

  public TestSequenceActivity_ViewBinding(T target, Finder finder, Object source, Resources res) {
    this.target = target;

    // Required lookups: ButterKnife throws if a view id is missing or the view has another type,
    // and the field name appears in the message.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.input_test_sequence_bar, "field 'toolbar'", SPatchToolBar.class);
    target.testSeqEditText = finder.findRequiredViewAsType(source, R.id.test_sequence_input, "field 'testSeqEditText'", EditText.class);
    target.confirmButton = finder.findRequiredViewAsType(source, R.id.test_sequence_confirm_button, "field 'confirmButton'", TextView.class);

    // Strings are read once at bind time and stay set after unbind.
    target.noEnrolledTestMessage = res.getString(R.string.no_enrolled_test_message);
    target.alreadyTakenTestMessage = res.getString(R.string.already_taken_test_message);
    target.alreadyCompletedTestMessage = res.getString(R.string.already_completed_test_message);
    target.serverConnectionErrorTitle = res.getString(R.string.fail_to_load_test_seq_title);
    target.serverConnectionErrorMessage = res.getString(R.string.fail_to_load_test_seq_content);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.testSeqEditText = null;
    target.confirmButton = null;

    this.target = null;
  }
}
