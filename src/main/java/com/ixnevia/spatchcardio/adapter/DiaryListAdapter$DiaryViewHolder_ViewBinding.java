/*
 * Finds the five views a diary row needs in the source view and writes them into the holder's
 * fields: the header container and its text, the start time, the duration and the symptivity
 * container. Each lookup is required, so a layout missing any of these ids fails when the row is
 * bound. unbind clears all five fields and the target reference.
 */
package com.ixnevia.spatchcardio.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixnevia.spatchcardio.R;

public class DiaryListAdapter$DiaryViewHolder_ViewBinding<T extends DiaryListAdapter.DiaryViewHolder>
  implements Unbinder
{
  protected T target;
  
  public DiaryListAdapter$DiaryViewHolder_ViewBinding(T target, Finder finder, Object source)
  {
    this.target = target;
    target.header = finder.findRequiredViewAsType(source, R.id.header, "field 'header'", ViewGroup.class);
    target.headerText = finder.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
    target.startTime = finder.findRequiredViewAsType(source, R.id.diary_item_startTime, "field 'startTime'", TextView.class);
    target.duration = finder.findRequiredViewAsType(source, R.id.diary_item_duration, "field 'duration'", TextView.class);
    target.symptivityContainer = finder.findRequiredViewAsType(source, R.id.symptivity_container, "field 'symptivityContainer'", LinearLayout.class);
  }
  
  @Override
  public void unbind()
  {
    T target = this.target;
    // Calling unbind a second time throws, because target was already cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.header = null;
    target.headerText = null;
    target.startTime = null;
    target.duration = null;
    target.symptivityContainer = null;
    this.target = null;
  }
}
