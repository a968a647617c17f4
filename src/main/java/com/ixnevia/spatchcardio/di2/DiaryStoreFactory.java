/*
 * Builds a DiaryStore by resolving five dependencies and forwarding them to
 * RepositoryModule.provideDiaryStore. It mirrors the CodeStore factory, except that DiaryApi takes
 * the place of CodeApi and CommonCodes. Construction only records the module and providers, and
 * all resolution happens in get(), once per call. Separate calls may therefore see different
 * instances of any input whose provider is not shared.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.api.DiaryApi;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.util.DeviceUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies DiaryStore via RepositoryModule.provideDiaryStore. Like the CodeStore factory, it
 * depends on OrgRepository, so that binding must exist in the same graph.
 */
public final class DiaryStoreFactory implements Factory<DiaryStore> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DiaryApi> diaryApiProvider;

  /**
   * If this provider is an unshared factory, each DiaryStore gets its own DatabaseHelper.
   */
  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<DeviceUtils> deviceUtilsProvider;

  /**
   * Resolved last. If this provider in turn requested DiaryStore, get() would recurse.
   */
  private final Provider<OrgRepository> orgRepositoryProvider;

  public DiaryStoreFactory(RepositoryModule module, Provider<Context> contextProvider,
      Provider<DiaryApi> diaryApiProvider, Provider<DatabaseHelper> databaseHelperProvider,
      Provider<DeviceUtils> deviceUtilsProvider, Provider<OrgRepository> orgRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.diaryApiProvider = diaryApiProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.deviceUtilsProvider = deviceUtilsProvider;
    this.orgRepositoryProvider = orgRepositoryProvider;
  }

  @Override
  public DiaryStore get() {
    // Context, DiaryApi, DatabaseHelper, DeviceUtils and OrgRepository are resolved in that order
    // on each call. A null result throws NullPointerException.
    DiaryStore instance = module.provideDiaryStore(contextProvider.get(), diaryApiProvider.get(), databaseHelperProvider.get(), deviceUtilsProvider.get(), orgRepositoryProvider.get());
    // The returned reference is ignored, and instance itself is returned below.
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }

  /**
   * Takes the same parameters, in the same order, as the constructor.
   */
  public static Factory<DiaryStore> create(RepositoryModule module, Provider<Context> contextProvider,
      Provider<DiaryApi> diaryApiProvider, Provider<DatabaseHelper> databaseHelperProvider,
      Provider<DeviceUtils> deviceUtilsProvider, Provider<OrgRepository> orgRepositoryProvider) {
    return new DiaryStoreFactory(module, contextProvider, diaryApiProvider, databaseHelperProvider, deviceUtilsProvider, orgRepositoryProvider);
  }
}
