/*
 * Dagger factory that feeds Preferences, TestRepository, DiaryStore and CodeStore into
 * CoreModule's controller provider method. get() resolves all four providers in that fixed
 * argument order, calls the module, and lets Preconditions throw NullPointerException with the
 * given message if the module returns null. The static create helper only wraps the constructor.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.core.PauseResumeController;
import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.util.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds PauseResumeController through CoreModule.providePauseResumeController. This factory holds no
 * instance, so any sharing of one controller must come from outside this class.
 */
public final class PauseResumeControllerFactory implements Factory<PauseResumeController> {
  /**
   * Module whose providePauseResumeController does the actual construction; this factory adds no
   * logic of its own beyond the null check.
   */
  private final CoreModule module;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<TestRepository> testRepositoryProvider;

  private final Provider<DiaryStore> diaryStoreProvider;

  private final Provider<CodeStore> codeStoreProvider;

  public PauseResumeControllerFactory(CoreModule module, Provider<Preferences> preferencesProvider,
      Provider<TestRepository> testRepositoryProvider, Provider<DiaryStore> diaryStoreProvider,
      Provider<CodeStore> codeStoreProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.testRepositoryProvider = testRepositoryProvider;
    this.diaryStoreProvider = diaryStoreProvider;
    this.codeStoreProvider = codeStoreProvider;
  }

  @Override
  public PauseResumeController get() {
    // Each provider's get() runs on every call, so any unscoped dependency is built anew for each
    // controller this factory returns.
    PauseResumeController instance = module.providePauseResumeController(preferencesProvider.get(), testRepositoryProvider.get(), diaryStoreProvider.get(), codeStoreProvider.get());
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }

  /**
   * Equivalent to calling the constructor, but typed as Factory so callers depend only on get().
   */
  public static Factory<PauseResumeController> create(CoreModule module,
      Provider<Preferences> preferencesProvider, Provider<TestRepository> testRepositoryProvider,
      Provider<DiaryStore> diaryStoreProvider, Provider<CodeStore> codeStoreProvider) {
    return new PauseResumeControllerFactory(module, preferencesProvider, testRepositoryProvider, diaryStoreProvider, codeStoreProvider);
  }
}
