/*
 * Binds the fragment's mListView to the dialog_list view when constructed and clears it on unbind,
 * holding the target only between those two calls.
 */
package com.ixnevia.spatchcardio.fragment;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixnevia.spatchcardio.R;

public class SymptomActivityListFragment_ViewBinding<T extends SymptomActivityListFragment> implements Unbinder {
  protected T target;

  public SymptomActivityListFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if the view is missing or is not a ListView, so the layout
    // behind source must contain dialog_list.
    target.mListView = finder.findRequiredViewAsType(source, R.id.dialog_list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;

    this.target = null;
  }
}
