package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.api.SymptomActivityListApi;
import com.ixnevia.spatchcardio.database.SymptomActivityRepository;

import e.a.a_2;

/**
 * Builds SymptomActivityRepository through RepositoryModule, feeding it the SymptomActivityListApi
 * taken from apiProvider.
 */
public final class SymptomActivityRepositoryFactory
    implements c.c.c_2<SymptomActivityRepository> {
  private final RepositoryModule module;

  private final a_2<SymptomActivityListApi> apiProvider;

  public SymptomActivityRepositoryFactory(
      RepositoryModule module, a_2<SymptomActivityListApi> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public SymptomActivityRepository get() {
    // The API is taken from its provider on every get, before the module call, so each repository
    // receives whatever the provider yields at that moment.
    SymptomActivityRepository repository = module.provideSymptomRepository(apiProvider.get());
    c.c.e_2.a(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }

  public static c.c.c_2<SymptomActivityRepository> create(
      RepositoryModule module, a_2<SymptomActivityListApi> apiProvider) {
    return new SymptomActivityRepositoryFactory(module, apiProvider);
  }
}
