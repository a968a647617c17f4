package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.presenter.DiaryEditPresenter;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.TimeFormatter;

/**
 * Supplies DiaryEditPresenter through AddDiaryModule, so every presenter is tied to the activity
 * that module holds.
 */
public final class AddDiaryPresenterFactory implements c.c.c_2<DiaryEditPresenter> {
  private final AddDiaryModule module;

  private final e.a.a_2<TestRepository> testRepositoryProvider;

  private final e.a.a_2<DiaryStore> symptomRepositoryProvider;

  private final e.a.a_2<TimeFormatter> diaryEntriesProvider;

  private final e.a.a_2<OverallCodes> settingsProvider;

  public AddDiaryPresenterFactory(
      AddDiaryModule module,
      e.a.a_2<TestRepository> testRepositoryProvider,
      e.a.a_2<DiaryStore> symptomRepositoryProvider,
      e.a.a_2<TimeFormatter> diaryEntriesProvider,
      e.a.a_2<OverallCodes> settingsProvider) {
    this.module = module;
    this.testRepositoryProvider = testRepositoryProvider;
    this.symptomRepositoryProvider = symptomRepositoryProvider;
    this.diaryEntriesProvider = diaryEntriesProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public DiaryEditPresenter get() {
    // All four providers are resolved on every get in parameter order: TestRepository, DiaryStore
    // from symptomRepositoryProvider, TimeFormatter from diaryEntriesProvider, then OverallCodes.
    // The module creates a new presenter per call, so get never hands back a shared one.
    DiaryEditPresenter presenter = module.provideAddDiaryPresenter(
        testRepositoryProvider.get(),
        symptomRepositoryProvider.get(),
        diaryEntriesProvider.get(),
        settingsProvider.get());
    c.c.e_2.a(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }

  public static c.c.c_2<DiaryEditPresenter> create(
      AddDiaryModule module,
      e.a.a_2<TestRepository> testRepositoryProvider,
      e.a.a_2<DiaryStore> symptomRepositoryProvider,
      e.a.a_2<TimeFormatter> diaryEntriesProvider,
      e.a.a_2<OverallCodes> settingsProvider) {
    return new AddDiaryPresenterFactory(
        module,
        testRepositoryProvider,
        symptomRepositoryProvider,
        diaryEntriesProvider,
        settingsProvider);
  }
}
