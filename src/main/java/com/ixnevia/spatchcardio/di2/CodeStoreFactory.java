/*
 * Builds a CodeStore by gathering six dependencies from their providers and passing them unchanged
 * to RepositoryModule.provideCodeStore. The constructor and create() only store the module and
 * providers, so no input is built until get() runs, and any cost or failure of building them shows
 * up at the first request. Each get() makes its own call to the module, and the providers decide
 * whether any of the six inputs are shared.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.api.CodeApi;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.util.DeviceUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies CodeStore via RepositoryModule.provideCodeStore. It takes an OrgRepository
 * provider, so the graph must be able to build OrgRepository before CodeStore can be made.
 */
public final class CodeStoreFactory implements Factory<CodeStore> {
  /**
   * Module whose provideCodeStore does the actual construction. This class only gathers the
   * arguments.
   */
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<CodeApi> codeApiProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<DeviceUtils> deviceUtilsProvider;

  private final Provider<CommonCodes> commonCodesProvider;

  /**
   * Resolved last in get(). If this provider in turn requested CodeStore, each get() would recurse
   * without end.
   */
  private final Provider<OrgRepository> orgRepositoryProvider;

  public CodeStoreFactory(RepositoryModule module, Provider<Context> contextProvider,
      Provider<CodeApi> codeApiProvider, Provider<DatabaseHelper> databaseHelperProvider,
      Provider<DeviceUtils> deviceUtilsProvider, Provider<CommonCodes> commonCodesProvider,
      Provider<OrgRepository> orgRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.codeApiProvider = codeApiProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.deviceUtilsProvider = deviceUtilsProvider;
    this.commonCodesProvider = commonCodesProvider;
    this.orgRepositoryProvider = orgRepositoryProvider;
  }

  @Override
  public CodeStore get() {
    // Six providers are resolved anew on each get(), in the order of the module method's
    // parameters. A null result throws instead of reaching the injection site.
    CodeStore instance = module.provideCodeStore(contextProvider.get(), codeApiProvider.get(), databaseHelperProvider.get(), deviceUtilsProvider.get(), commonCodesProvider.get(), orgRepositoryProvider.get());
    // Throws NullPointerException with this message. The return value is discarded because
    // instance is returned directly.
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }

  /**
   * Static entry point taking the same seven arguments as the constructor and returning the
   * Factory interface type.
   */
  public static Factory<CodeStore> create(RepositoryModule module, Provider<Context> contextProvider,
      Provider<CodeApi> codeApiProvider, Provider<DatabaseHelper> databaseHelperProvider,
      Provider<DeviceUtils> deviceUtilsProvider, Provider<CommonCodes> commonCodesProvider,
      Provider<OrgRepository> orgRepositoryProvider) {
    return new CodeStoreFactory(module, contextProvider, codeApiProvider, databaseHelperProvider, deviceUtilsProvider, commonCodesProvider, orgRepositoryProvider);
  }
}
