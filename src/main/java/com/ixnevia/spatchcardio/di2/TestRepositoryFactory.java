package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.api.TestApi;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.util.Preferences;

import e.a.a_2;

/**
 * Builds TestRepository through RepositoryModule from a TestApi and the Preferences.
 */
public final class TestRepositoryFactory implements c.c.c_2<TestRepository> {
  private final RepositoryModule module;

  private final a_2<TestApi> apiProvider;

  private final a_2<Preferences> sessionProvider;

  public TestRepositoryFactory(
      RepositoryModule module,
      a_2<TestApi> apiProvider,
      a_2<Preferences> sessionProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public TestRepository get() {
    // Both providers are resolved on every get, API first and then Preferences, matching the
    // parameter order of provideTestRepository.
    TestRepository repository = module.provideTestRepository(apiProvider.get(), sessionProvider.get());
    c.c.e_2.a(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }

  public static c.c.c_2<TestRepository> create(
      RepositoryModule module,
      a_2<TestApi> apiProvider,
      a_2<Preferences> sessionProvider) {
    return new TestRepositoryFactory(module, apiProvider, sessionProvider);
  }
}
