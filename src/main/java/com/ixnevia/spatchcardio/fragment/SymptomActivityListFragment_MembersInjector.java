package com.ixnevia.spatchcardio.fragment;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.SymptomActivityRepository;

import javax.inject.Provider;

/**
 * activityProvider supplies SymptomActivityRepository into symptomService, and symptomProvider
 * supplies CodeStore into codeService. Go by the types, not the names.
 */
public final class SymptomActivityListFragment_MembersInjector implements MembersInjector<SymptomActivityListFragment> {
  private final Provider<SymptomActivityRepository> activityProvider;

  private final Provider<CodeStore> symptomProvider;

  public SymptomActivityListFragment_MembersInjector(Provider<SymptomActivityRepository> activityProvider, Provider<CodeStore> symptomProvider) {
    this.activityProvider = activityProvider;
    this.symptomProvider = symptomProvider;
  }

  public static MembersInjector<SymptomActivityListFragment> create(Provider<SymptomActivityRepository> activityProvider, Provider<CodeStore> symptomProvider) {
    return new SymptomActivityListFragment_MembersInjector(activityProvider, symptomProvider);
  }

  @Override
  public void injectMembers(SymptomActivityListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.symptomService = activityProvider.get();
    instance.codeService = symptomProvider.get();
  }
}
