/*
 * Supplies the symptom layout list from AddDiaryModule for injection, failing with
 * NullPointerException if the module returns null.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.activity.customlayout.SymptomLayout;

import java.util.List;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SymptomLayoutListFactory implements Factory<List<SymptomLayout>> {
  private final AddDiaryModule module;

  public SymptomLayoutListFactory(AddDiaryModule module) {
    this.module = module;
  }

  @Override
  public List<SymptomLayout> get() {
    // The list comes from AddDiaryModule.provideSymptomLayouts, which returns Lists.newArrayList() directly;
    // this factory adds nothing to it.
    List<SymptomLayout> layouts = module.provideSymptomLayouts();
    Preconditions.checkNotNull(layouts, "Cannot return null from a non-@Nullable @Provides method");
    return layouts;
  }

  /**
   * Each call wraps the given module in a new factory; the factory keeps nothing else.
   */
  public static Factory<List<SymptomLayout>> create(AddDiaryModule module) {
    return new SymptomLayoutListFactory(module);
  }
}
