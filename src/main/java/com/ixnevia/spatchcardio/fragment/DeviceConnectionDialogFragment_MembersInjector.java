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
 * Provider names here don't describe what they supply. Each field is filled from the provider of
 * its type, e.g. CodeStore into deviceManager and TokenRepository into eventBus.
 */
public final class DeviceConnectionDialogFragment_MembersInjector implements MembersInjector<DeviceConnectionDialogFragment> {
  private final Provider<TestRepository> sessionProvider;

  private final Provider<CodeStore> symptomProvider;

  private final Provider<OrgRepository> deviceProvider;

  private final Provider<UnsentTestRepository> connectionProvider;

  private final Provider<TimeFormatter> diaryProvider;

  private final Provider<TokenRepository> userProvider;

  private final Provider<OverallCodes> settingsProvider;

  /**
   * create passes its arguments in this same order. Swapping two providers of different types
   * fails to compile, but the names give no such check.
   */
  public DeviceConnectionDialogFragment_MembersInjector(Provider<TestRepository> sessionProvider, Provider<CodeStore> symptomProvider, Provider<OrgRepository> deviceProvider, Provider<UnsentTestRepository> connectionProvider, Provider<TimeFormatter> diaryProvider, Provider<TokenRepository> userProvider, Provider<OverallCodes> settingsProvider) {
    this.sessionProvider = sessionProvider;
    this.symptomProvider = symptomProvider;
    this.deviceProvider = deviceProvider;
    this.connectionProvider = connectionProvider;
    this.diaryProvider = diaryProvider;
    this.userProvider = userProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<DeviceConnectionDialogFragment> create(Provider<TestRepository> sessionProvider, Provider<CodeStore> symptomProvider, Provider<OrgRepository> deviceProvider, Provider<UnsentTestRepository> connectionProvider, Provider<TimeFormatter> diaryProvider, Provider<TokenRepository> userProvider, Provider<OverallCodes> settingsProvider) {
    return new DeviceConnectionDialogFragment_MembersInjector(sessionProvider, symptomProvider, deviceProvider, connectionProvider, diaryProvider, userProvider, settingsProvider);
  }

  @Override
  public void injectMembers(DeviceConnectionDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() runs at injection time, so whether these fields share instances with other
    // classes depends on how the providers are scoped.
    instance.testService = sessionProvider.get();
    instance.deviceManager = symptomProvider.get();
    instance.sessionProvider = deviceProvider.get();
    instance.testRepository = connectionProvider.get();
    instance.dateFormatter = diaryProvider.get();
    instance.eventBus = userProvider.get();
    instance.settings = settingsProvider.get();
  }
}
