package com.ixnevia.spatchcardio.fragment;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.adapter.DiaryListAdapter;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.TestRepository;

import javax.inject.Provider;

/**
 * diaryService comes from the DiaryStore provider, sessionManager from TestRepository and
 * diaryAdapter from DiaryListAdapter. The provider names don't match these types.
 */
public final class SPatchDiaryFragment_MembersInjector implements MembersInjector<SPatchDiaryFragment> {
  private final Provider<DiaryStore> userProvider;

  private final Provider<TestRepository> sessionProvider;

  private final Provider<DiaryListAdapter> diaryAdapterProvider;

  public SPatchDiaryFragment_MembersInjector(Provider<DiaryStore> userProvider, Provider<TestRepository> sessionProvider, Provider<DiaryListAdapter> diaryAdapterProvider) {
    this.userProvider = userProvider;
    this.sessionProvider = sessionProvider;
    this.diaryAdapterProvider = diaryAdapterProvider;
  }

  public static MembersInjector<SPatchDiaryFragment> create(Provider<DiaryStore> userProvider, Provider<TestRepository> sessionProvider, Provider<DiaryListAdapter> diaryAdapterProvider) {
    return new SPatchDiaryFragment_MembersInjector(userProvider, sessionProvider, diaryAdapterProvider);
  }

  @Override
  public void injectMembers(SPatchDiaryFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.diaryService = userProvider.get();
    instance.sessionManager = sessionProvider.get();
    instance.diaryAdapter = diaryAdapterProvider.get();
  }
}
