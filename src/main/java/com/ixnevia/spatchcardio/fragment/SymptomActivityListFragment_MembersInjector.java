/*
 * Fills a SymptomActivityListFragment's symptomService field from the SymptomActivityRepository
 * provider and its codeService field from the CodeStore provider, calling each provider once per
 * injectMembers call.
 */
package com.ixnevia.spatchcardio.fragment;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.SymptomActivityRepository;

import javax.inject.Provider;

public final class SymptomActivityListFragment_MembersInjector implements MembersInjector<SymptomActivityListFragment> {
  private final Provider<SymptomActivityRepository> symptomServiceProvider;

  private final Provider<CodeStore> codeServiceProvider;

  public SymptomActivityListFragment_MembersInjector(Provider<SymptomActivityRepository> symptomServiceProvider, Provider<CodeStore> codeServiceProvider) {
    this.symptomServiceProvider = symptomServiceProvider;
    this.codeServiceProvider = codeServiceProvider;
  }

  public static MembersInjector<SymptomActivityListFragment> create(Provider<SymptomActivityRepository> symptomServiceProvider, Provider<CodeStore> codeServiceProvider) {
    // Static factory identical to the constructor.
    return new SymptomActivityListFragment_MembersInjector(symptomServiceProvider, codeServiceProvider);
  }

  @Override
  public void injectMembers(SymptomActivityListFragment instance) {
    if (instance == null) {
      // Null targets throw before either provider is called.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If this get throws, codeService is left unset.
    instance.symptomService = symptomServiceProvider.get();
    instance.codeService = codeServiceProvider.get();
  }
}
