/*
 * Fills the layout's two package-private view fields by id when constructed and sets them back to
 * null in unbind. Construction fails if either id is missing or holds the wrong view type, and
 * target is held only until unbind.
 */
package com.ixnevia.spatchcardio.activity.customlayout;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixnevia.spatchcardio.R;

public class DiarySymptivityLayout_ViewBinding<T extends DiarySymptivityLayout> implements Unbinder {
  protected T target;

  public DiarySymptivityLayout_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ovalForType = finder.findRequiredViewAsType(source, R.id.oval_for_type, "field 'ovalForType'", ImageView.class);
    target.symptivityText = finder.findRequiredViewAsType(source, R.id.symptivity_text, "field 'symptivityText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ovalForType = null;
    target.symptivityText = null;

    this.target = null;
  }
}
