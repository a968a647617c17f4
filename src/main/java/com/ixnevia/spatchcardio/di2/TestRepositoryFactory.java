/*
 * Builds a TestRepository for injection by resolving a TestApi and a Preferences and passing both,
 * in that order, to RepositoryModule.provideTestRepository.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.api.TestApi;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.util.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TestRepositoryFactory implements Factory<TestRepository> {
  private final RepositoryModule module;

  private final Provider<TestApi> apiProvider;

  private final Provider<Preferences> preferencesProvider;

  public TestRepositoryFactory(
      RepositoryModule module,
      Provider<TestApi> apiProvider,
      Provider<Preferences> preferencesProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public TestRepository get() {
    // Both providers are resolved on every get and the factory keeps no instance between calls, so
    // any sharing is up to the providers and the module.
    TestRepository repository = module.provideTestRepository(apiProvider.get(), preferencesProvider.get());
    // Throws NullPointerException with this message instead of returning a null repository.
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }

  public static Factory<TestRepository> create(
      RepositoryModule module,
      Provider<TestApi> apiProvider,
      Provider<Preferences> preferencesProvider) {
    return new TestRepositoryFactory(module, apiProvider, preferencesProvider);
  }
}
