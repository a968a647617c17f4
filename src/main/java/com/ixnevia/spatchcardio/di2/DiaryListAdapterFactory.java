/*
 * Produces a DiaryListAdapter for injection by resolving a TimeFormatter and an OverallCodes from
 * their providers and handing both to DiaryListAdapterModule, whose result must be non-null.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.adapter.DiaryListAdapter;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DiaryListAdapterFactory implements Factory<DiaryListAdapter> {
  private final DiaryListAdapterModule module;

  private final Provider<TimeFormatter> timeFormatterProvider;

  private final Provider<OverallCodes> settingsProvider;

  public DiaryListAdapterFactory(
      DiaryListAdapterModule module,
      Provider<TimeFormatter> timeFormatterProvider,
      Provider<OverallCodes> settingsProvider) {
    this.module = module;
    this.timeFormatterProvider = timeFormatterProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public DiaryListAdapter get() {
    // TimeFormatter is fetched before OverallCodes, and the module constructs a fresh adapter, so
    // every get returns a new instance.
    DiaryListAdapter adapter = module.provideDiaryListAdapter(timeFormatterProvider.get(), settingsProvider.get());
    // Throws NullPointerException with this message if the module ever returns null.
    Preconditions.checkNotNull(adapter, "Cannot return null from a non-@Nullable @Provides method");
    return adapter;
  }

  public static Factory<DiaryListAdapter> create(
      DiaryListAdapterModule module,
      Provider<TimeFormatter> timeFormatterProvider,
      Provider<OverallCodes> settingsProvider) {
    // Same as calling the constructor directly.
    return new DiaryListAdapterFactory(module, timeFormatterProvider, settingsProvider);
  }
}
