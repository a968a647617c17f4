package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.core.FileStorage;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;

import e.a.a_2;

/**
 * Builds UnsentTestRepository through RepositoryModule.provideSessionRepository from a Context,
 * the DatabaseHelper and the FileStorage.
 */
public final class DiaryRepositoryFactory implements c.c.c_2<UnsentTestRepository> {
  private final RepositoryModule module;

  private final a_2<Context> contextProvider;

  private final a_2<DatabaseHelper> localStoreProvider;

  private final a_2<FileStorage> syncStateProvider;

  public DiaryRepositoryFactory(
      RepositoryModule module,
      a_2<Context> contextProvider,
      a_2<DatabaseHelper> localStoreProvider,
      a_2<FileStorage> syncStateProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.localStoreProvider = localStoreProvider;
    this.syncStateProvider = syncStateProvider;
  }

  @Override
  public UnsentTestRepository get() {
    // Providers are resolved on each get in the order Context, DatabaseHelper, FileStorage,
    // matching the module method's parameters.
    UnsentTestRepository repository = module.provideSessionRepository(
        contextProvider.get(),
        localStoreProvider.get(),
        syncStateProvider.get());
    c.c.e_2.a(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }

  public static c.c.c_2<UnsentTestRepository> create(
      RepositoryModule module,
      a_2<Context> contextProvider,
      a_2<DatabaseHelper> localStoreProvider,
      a_2<FileStorage> syncStateProvider) {
    return new DiaryRepositoryFactory(module, contextProvider, localStoreProvider, syncStateProvider);
  }
}
