/*
 * Binds a DiaryViewHolder for ButterKnife by creating the binding object that fills its view
 * fields from the source, then returns it as the Unbinder.
 */
package com.ixnevia.spatchcardio.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiaryListAdapter$DiaryViewHolder_ViewBinder
  implements ViewBinder<DiaryListAdapter.DiaryViewHolder>
{
  @Override
  public Unbinder bind(Finder finder, DiaryListAdapter.DiaryViewHolder target, Object source)
  {
    return new DiaryListAdapter$DiaryViewHolder_ViewBinding<>(target, finder, source);
  }
}
