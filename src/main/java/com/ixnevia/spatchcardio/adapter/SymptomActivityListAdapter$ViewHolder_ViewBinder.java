/*
 * Lets ButterKnife bind a SymptomActivityListAdapter.ViewHolder by building the binding that fills
 * its text view, which it returns as the Unbinder.
 */
package com.ixnevia.spatchcardio.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SymptomActivityListAdapter$ViewHolder_ViewBinder
  implements ViewBinder<SymptomActivityListAdapter.ViewHolder>
{
  @Override
  public Unbinder bind(Finder finder, SymptomActivityListAdapter.ViewHolder target, Object source)
  {
    return new SymptomActivityListAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
