/*
 * Builds a DiaryEditPresenter for injection by resolving four providers and passing their values
 * to AddDiaryModule.provideAddDiaryPresenter, then rejecting a null result. The module carries the
 * activity and the providers supply the repository, store, formatter and codes, so the factory
 * holds no other state. create and the constructor are interchangeable ways to wire it.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.presenter.DiaryEditPresenter;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AddDiaryPresenterFactory implements Factory<DiaryEditPresenter> {
  /**
   * Holds the activity that is passed into every presenter this factory builds.
   */
  private final AddDiaryModule module;

  private final Provider<TestRepository> testRepositoryProvider;

  private final Provider<DiaryStore> diaryStoreProvider;

  private final Provider<TimeFormatter> timeFormatterProvider;

  private final Provider<OverallCodes> settingsProvider;

  public AddDiaryPresenterFactory(
      AddDiaryModule module,
      Provider<TestRepository> testRepositoryProvider,
      Provider<DiaryStore> diaryStoreProvider,
      Provider<TimeFormatter> timeFormatterProvider,
      Provider<OverallCodes> settingsProvider) {
    this.module = module;
    this.testRepositoryProvider = testRepositoryProvider;
    this.diaryStoreProvider = diaryStoreProvider;
    this.timeFormatterProvider = timeFormatterProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public DiaryEditPresenter get() {
    // All four providers are resolved on every get in parameter order: TestRepository, DiaryStore,
    // TimeFormatter, then OverallCodes.
    // The module creates a new presenter per call, so get never hands back a shared one.
    DiaryEditPresenter presenter = module.provideAddDiaryPresenter(
        testRepositoryProvider.get(),
        diaryStoreProvider.get(),
        timeFormatterProvider.get(),
        settingsProvider.get());
    // A null from the module makes checkNotNull throw NullPointerException with this message
    // instead of returning null.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }

  /**
   * Static entry point that only calls the constructor; each call gives a separate factory over
   * the same module and providers.
   */
  public static Factory<DiaryEditPresenter> create(
      AddDiaryModule module,
      Provider<TestRepository> testRepositoryProvider,
      Provider<DiaryStore> diaryStoreProvider,
      Provider<TimeFormatter> timeFormatterProvider,
      Provider<OverallCodes> settingsProvider) {
    return new AddDiaryPresenterFactory(
        module,
        testRepositoryProvider,
        diaryStoreProvider,
        timeFormatterProvider,
        settingsProvider);
  }
}
