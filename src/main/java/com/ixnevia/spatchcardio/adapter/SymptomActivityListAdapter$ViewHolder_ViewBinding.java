/*
 * Looks up the required symptivity text view in the source and assigns it to the holder's
 * displayNameView. unbind clears that field and the target, and throws if called a second time.
 */
package com.ixnevia.spatchcardio.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixnevia.spatchcardio.R;

public class SymptomActivityListAdapter$ViewHolder_ViewBinding<T extends SymptomActivityListAdapter.ViewHolder>
  implements Unbinder
{
  protected T target;
  
  public SymptomActivityListAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source)
  {
    this.target = target;
    target.displayNameView = finder.findRequiredViewAsType(source, R.id.tv_symptivity_text, "field 'displayNameView'", TextView.class);
  }
  
  @Override
  public void unbind()
  {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.displayNameView = null;
    this.target = null;
  }
}
