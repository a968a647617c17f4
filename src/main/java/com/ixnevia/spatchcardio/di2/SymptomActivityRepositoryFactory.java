/*
 * Builds a SymptomActivityRepository for injection from the SymptomActivityListApi its provider
 * supplies, through RepositoryModule.provideSymptomActivityRepository.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.api.SymptomActivityListApi;
import com.ixnevia.spatchcardio.database.SymptomActivityRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SymptomActivityRepositoryFactory
    implements Factory<SymptomActivityRepository> {
  private final RepositoryModule module;

  private final Provider<SymptomActivityListApi> apiProvider;

  public SymptomActivityRepositoryFactory(
      RepositoryModule module, Provider<SymptomActivityListApi> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public SymptomActivityRepository get() {
    // The provider is resolved on every get, so whether the repository or API is shared depends on
    // the module and the provider, not on this factory.
    SymptomActivityRepository repository = module.provideSymptomActivityRepository(apiProvider.get());
    // A null repository raises NullPointerException with this message.
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }

  public static Factory<SymptomActivityRepository> create(
      RepositoryModule module, Provider<SymptomActivityListApi> apiProvider) {
    return new SymptomActivityRepositoryFactory(module, apiProvider);
  }
}
