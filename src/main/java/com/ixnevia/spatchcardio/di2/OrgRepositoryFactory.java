/*
 * Gathers seven dependencies behind providers and, on each get(), resolves them all and passes
 * them to the repository module, which builds the OrgRepository. The factory holds no state beyond
 * the module and the providers, so any sharing of instances comes from the providers themselves.
 * The constructor and create take the same eight arguments in the same order that the module call
 * uses them.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.api.OrgApi;
import com.ixnevia.spatchcardio.api.VersionApi;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.ServiceHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies OrgRepository via RepositoryModule.provideOrgRepository. The CodeStore and DiaryStore
 * factories both take an OrgRepository provider, so this binding sits beneath them. It in turn
 * needs a ServiceHelper, which ServiceHelperFactory supplies from AppModule.
 */
public final class OrgRepositoryFactory implements Factory<OrgRepository> {
  /**
   * Builds every OrgRepository; only its provideOrgRepository method is called.
   */
  private final RepositoryModule module;

  private final Provider<OrgApi> orgApiProvider;

  private final Provider<VersionApi> versionApiProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<OverallCodes> overallCodesProvider;

  private final Provider<ServiceHelper> serviceHelperProvider;

  private final Provider<DeviceUtils> deviceUtilsProvider;

  private final Provider<CommonCodes> commonCodesProvider;

  /**
   * The arguments are stored without checks. If a provider is null, get() throws
   * NullPointerException when it reaches that provider, after the providers before it have already
   * been resolved.
   */
  public OrgRepositoryFactory(RepositoryModule module, Provider<OrgApi> orgApiProvider,
      Provider<VersionApi> versionApiProvider, Provider<DatabaseHelper> databaseHelperProvider,
      Provider<OverallCodes> overallCodesProvider, Provider<ServiceHelper> serviceHelperProvider,
      Provider<DeviceUtils> deviceUtilsProvider, Provider<CommonCodes> commonCodesProvider) {
    this.module = module;
    this.orgApiProvider = orgApiProvider;
    this.versionApiProvider = versionApiProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.overallCodesProvider = overallCodesProvider;
    this.serviceHelperProvider = serviceHelperProvider;
    this.deviceUtilsProvider = deviceUtilsProvider;
    this.commonCodesProvider = commonCodesProvider;
  }

  @Override
  public OrgRepository get() {
    // Seven providers are resolved on each call, in the module's parameter order. A null result
    // throws NullPointerException.
    OrgRepository instance = module.provideOrgRepository(orgApiProvider.get(), versionApiProvider.get(), databaseHelperProvider.get(), overallCodesProvider.get(), serviceHelperProvider.get(), deviceUtilsProvider.get(), commonCodesProvider.get());
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }

  /**
   * Returns a new factory on each call. Every provider has a distinct type, so an argument in the
   * wrong position fails to compile rather than passing the wrong dependency.
   */
  public static Factory<OrgRepository> create(RepositoryModule module, Provider<OrgApi> orgApiProvider,
      Provider<VersionApi> versionApiProvider, Provider<DatabaseHelper> databaseHelperProvider,
      Provider<OverallCodes> overallCodesProvider, Provider<ServiceHelper> serviceHelperProvider,
      Provider<DeviceUtils> deviceUtilsProvider, Provider<CommonCodes> commonCodesProvider) {
    return new OrgRepositoryFactory(module, orgApiProvider, versionApiProvider, databaseHelperProvider, overallCodesProvider, serviceHelperProvider, deviceUtilsProvider, commonCodesProvider);
  }
}
