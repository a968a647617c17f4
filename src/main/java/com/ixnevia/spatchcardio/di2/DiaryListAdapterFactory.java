package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.adapter.DiaryListAdapter;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import e.a.a_2;

/**
 * Supplies DiaryListAdapter through DiaryListAdapterModule, which creates a new adapter on each
 * call.
 */
public final class DiaryListAdapterFactory implements c.c.c_2<DiaryListAdapter> {
  private final DiaryListAdapterModule module;

  private final a_2<TimeFormatter> diaryEntriesProvider;

  private final a_2<OverallCodes> settingsProvider;

  public DiaryListAdapterFactory(
      DiaryListAdapterModule module,
      a_2<TimeFormatter> diaryEntriesProvider,
      a_2<OverallCodes> settingsProvider) {
    this.module = module;
    this.diaryEntriesProvider = diaryEntriesProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public DiaryListAdapter get() {
    // TimeFormatter is resolved before OverallCodes on each get, matching the parameter order of
    // provideDiaryListAdapter.
    DiaryListAdapter adapter = module.provideDiaryListAdapter(diaryEntriesProvider.get(), settingsProvider.get());
    c.c.e_2.a(adapter, "Cannot return null from a non-@Nullable @Provides method");
    return adapter;
  }

  public static c.c.c_2<DiaryListAdapter> create(
      DiaryListAdapterModule module,
      a_2<TimeFormatter> diaryEntriesProvider,
      a_2<OverallCodes> settingsProvider) {
    return new DiaryListAdapterFactory(module, diaryEntriesProvider, settingsProvider);
  }
}
