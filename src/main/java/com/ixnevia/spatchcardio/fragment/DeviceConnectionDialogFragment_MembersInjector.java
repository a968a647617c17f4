/*
 * Injects seven dependencies into a DeviceConnectionDialogFragment by assigning its fields
 * directly from stored providers. create and the constructor build the same injector. The
 * providers are held without being called until injectMembers runs, so each injection obtains its
 * values at that moment. Some field names differ from their provider types, such as testService
 * filled from TestRepository.
 */
package com.ixnevia.spatchcardio.fragment;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.TokenRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import javax.inject.Provider;

/**
 * Each field is filled from the provider of its type.
 */
public final class DeviceConnectionDialogFragment_MembersInjector implements MembersInjector<DeviceConnectionDialogFragment> {
  /**
   * Provider for the fragment's testService field, whose type here is TestRepository.
   */
  private final Provider<TestRepository> testServiceProvider;

  private final Provider<CodeStore> codeStoreProvider;

  private final Provider<OrgRepository> orgRepositoryProvider;

  private final Provider<UnsentTestRepository> unsentTestRepositoryProvider;

  private final Provider<TimeFormatter> dateFormatterProvider;

  private final Provider<TokenRepository> tokenRepositoryProvider;

  private final Provider<OverallCodes> settingsProvider;

  public DeviceConnectionDialogFragment_MembersInjector(Provider<TestRepository> testServiceProvider, Provider<CodeStore> codeStoreProvider, Provider<OrgRepository> orgRepositoryProvider, Provider<UnsentTestRepository> unsentTestRepositoryProvider, Provider<TimeFormatter> dateFormatterProvider, Provider<TokenRepository> tokenRepositoryProvider, Provider<OverallCodes> settingsProvider) {
    this.testServiceProvider = testServiceProvider;
    this.codeStoreProvider = codeStoreProvider;
    this.orgRepositoryProvider = orgRepositoryProvider;
    this.unsentTestRepositoryProvider = unsentTestRepositoryProvider;
    this.dateFormatterProvider = dateFormatterProvider;
    this.tokenRepositoryProvider = tokenRepositoryProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Static factory that does nothing beyond calling the constructor.
   */
  public static MembersInjector<DeviceConnectionDialogFragment> create(Provider<TestRepository> testServiceProvider, Provider<CodeStore> codeStoreProvider, Provider<OrgRepository> orgRepositoryProvider, Provider<UnsentTestRepository> unsentTestRepositoryProvider, Provider<TimeFormatter> dateFormatterProvider, Provider<TokenRepository> tokenRepositoryProvider, Provider<OverallCodes> settingsProvider) {
    return new DeviceConnectionDialogFragment_MembersInjector(testServiceProvider, codeStoreProvider, orgRepositoryProvider, unsentTestRepositoryProvider, dateFormatterProvider, tokenRepositoryProvider, settingsProvider);
  }

  @Override
  public void injectMembers(DeviceConnectionDialogFragment instance) {
    // A null target throws NullPointerException before any provider is called, so a null target is
    // never partly injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in the order of the constructor's parameters; if a provider's get
    // throws, the fields after it stay unset.
    instance.testService = testServiceProvider.get();
    instance.codeStore = codeStoreProvider.get();
    instance.orgRepository = orgRepositoryProvider.get();
    instance.unsentTestRepository = unsentTestRepositoryProvider.get();
    instance.dateFormatter = dateFormatterProvider.get();
    instance.tokenRepository = tokenRepositoryProvider.get();
    instance.settings = settingsProvider.get();
  }
}
