/*
 * Injects a SPatchDiaryFragment's three dependency fields from providers held since construction,
 * calling each provider's get once per injectMembers call.
 */
package com.ixnevia.spatchcardio.fragment;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.adapter.DiaryListAdapter;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.TestRepository;

import javax.inject.Provider;

/**
 * diaryService comes from the DiaryStore provider, testRepository from TestRepository and
 * diaryAdapter from DiaryListAdapter.
 */
public final class SPatchDiaryFragment_MembersInjector implements MembersInjector<SPatchDiaryFragment> {
  /**
   * Not called until injection, so the DiaryStore instance is obtained only when injectMembers
   * runs.
   */
  private final Provider<DiaryStore> diaryServiceProvider;

  private final Provider<TestRepository> testRepositoryProvider;

  private final Provider<DiaryListAdapter> diaryAdapterProvider;

  public SPatchDiaryFragment_MembersInjector(Provider<DiaryStore> diaryServiceProvider, Provider<TestRepository> testRepositoryProvider, Provider<DiaryListAdapter> diaryAdapterProvider) {
    this.diaryServiceProvider = diaryServiceProvider;
    this.testRepositoryProvider = testRepositoryProvider;
    this.diaryAdapterProvider = diaryAdapterProvider;
  }

  public static MembersInjector<SPatchDiaryFragment> create(Provider<DiaryStore> diaryServiceProvider, Provider<TestRepository> testRepositoryProvider, Provider<DiaryListAdapter> diaryAdapterProvider) {
    // Static factory equal to calling the constructor.
    return new SPatchDiaryFragment_MembersInjector(diaryServiceProvider, testRepositoryProvider, diaryAdapterProvider);
  }

  @Override
  public void injectMembers(SPatchDiaryFragment instance) {
    if (instance == null) {
      // Null targets are rejected before any provider is called.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments follow the providers' order; an exception from one get leaves the later fields
    // unset.
    instance.diaryService = diaryServiceProvider.get();
    instance.testRepository = testRepositoryProvider.get();
    instance.diaryAdapter = diaryAdapterProvider.get();
  }
}
