package com.ixnevia.spatchcardio.task;

import com.ixnevia.spatchcardio.core.AlarmScheduler;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EndTestService_MembersInjector implements MembersInjector<EndTestService> {
  private final Provider<TestRepository> testRepositoryProvider;

  private final Provider<UnsentTestRepository> testLocalStoreProvider;

  private final Provider<NotificationHelper> eventLoggerProvider;

  private final Provider<Preferences> preferenceStoreProvider;

  private final Provider<TimeFormatter> dateFormatterProvider;

  private final Provider<ServiceHelper> serviceStarterProvider;

  private final Provider<AlarmScheduler> fileCleanerProvider;

  public EndTestService_MembersInjector(
      Provider<TestRepository> testRepositoryProvider,
      Provider<UnsentTestRepository> testLocalStoreProvider,
      Provider<NotificationHelper> eventLoggerProvider,
      Provider<Preferences> preferenceStoreProvider,
      Provider<TimeFormatter> dateFormatterProvider,
      Provider<ServiceHelper> serviceStarterProvider,
      Provider<AlarmScheduler> fileCleanerProvider) {
    this.testRepositoryProvider = testRepositoryProvider;
    this.testLocalStoreProvider = testLocalStoreProvider;
    this.eventLoggerProvider = eventLoggerProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.dateFormatterProvider = dateFormatterProvider;
    this.serviceStarterProvider = serviceStarterProvider;
    this.fileCleanerProvider = fileCleanerProvider;
  }

  public static MembersInjector<EndTestService> create(
      Provider<TestRepository> testRepositoryProvider,
      Provider<UnsentTestRepository> testLocalStoreProvider,
      Provider<NotificationHelper> eventLoggerProvider,
      Provider<Preferences> preferenceStoreProvider,
      Provider<TimeFormatter> dateFormatterProvider,
      Provider<ServiceHelper> serviceStarterProvider,
      Provider<AlarmScheduler> fileCleanerProvider) {
    return new EndTestService_MembersInjector(
        testRepositoryProvider,
        testLocalStoreProvider,
        eventLoggerProvider,
        preferenceStoreProvider,
        dateFormatterProvider,
        serviceStarterProvider,
        fileCleanerProvider);
  }

  @Override
  public void injectMembers(EndTestService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.testRepository = testRepositoryProvider.get();
    instance.testLocalStore = testLocalStoreProvider.get();
    instance.eventLogger = eventLoggerProvider.get();
    instance.preferenceStore = preferenceStoreProvider.get();
    instance.dateFormatter = dateFormatterProvider.get();
    instance.serviceStarter = serviceStarterProvider.get();
    instance.fileCleaner = fileCleanerProvider.get();
  }
}
