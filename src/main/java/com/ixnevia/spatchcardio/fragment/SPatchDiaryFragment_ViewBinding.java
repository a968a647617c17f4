/*
 * Fills the diary fragment's list and empty-state fields from the source; unbind nulls both and
 * then target, so a second unbind throws.
 */
package com.ixnevia.spatchcardio.fragment;

import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixnevia.spatchcardio.R;

public class SPatchDiaryFragment_ViewBinding<T extends SPatchDiaryFragment> implements Unbinder {
  protected T target;

  public SPatchDiaryFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.diaryListView = finder.findRequiredViewAsType(source, R.id.diary_list, "field 'diaryListView'", ListView.class);
    target.emptyDiaryView = finder.findRequiredViewAsType(source, R.id.empty_diary_layout, "field 'emptyDiaryView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared last in unbind, so reaching this means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.diaryListView = null;
    target.emptyDiaryView = null;

    this.target = null;
  }
}
