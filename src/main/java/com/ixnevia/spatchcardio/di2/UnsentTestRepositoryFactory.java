/*
 * Stores the repository module and three providers at construction. Each get() resolves all three
 * dependencies, hands them to the module and rejects a null result. No other state is kept, so
 * repeated get() calls repeat the whole sequence. create is a static shorthand for the
 * constructor.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.core.FileStorage;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds UnsentTestRepository through RepositoryModule.provideUnsentTestRepository from a Context,
 * the DatabaseHelper and the FileStorage.
 */
public final class UnsentTestRepositoryFactory implements Factory<UnsentTestRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<FileStorage> fileStorageProvider;

  /**
   * The arguments are stored as given. A null provider surfaces as NullPointerException in get(),
   * after any providers listed before it have already been resolved.
   */
  public UnsentTestRepositoryFactory(
      RepositoryModule module,
      Provider<Context> contextProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<FileStorage> fileStorageProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.fileStorageProvider = fileStorageProvider;
  }

  @Override
  public UnsentTestRepository get() {
    // Providers are resolved on each get in the order Context, DatabaseHelper, FileStorage,
    // matching the module method's parameters.
    UnsentTestRepository repository = module.provideUnsentTestRepository(
        contextProvider.get(),
        databaseHelperProvider.get(),
        fileStorageProvider.get());
    // A null repository is rejected with NullPointerException carrying this message.
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }

  public static Factory<UnsentTestRepository> create(
      RepositoryModule module,
      Provider<Context> contextProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<FileStorage> fileStorageProvider) {
    return new UnsentTestRepositoryFactory(module, contextProvider, databaseHelperProvider, fileStorageProvider);
  }
}
