package com.ixnevia.spatchcardio.task;

import com.ixnevia.spatchcardio.core.AlarmScheduler;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.util.TimeFormatter;

public final class EndTestService_MembersInjector implements c.b_2<EndTestService> {
  private final e.a.a_2<TestRepository> testRepositoryProvider;

  private final e.a.a_2<UnsentTestRepository> testLocalStoreProvider;

  private final e.a.a_2<NotificationHelper> eventLoggerProvider;

  private final e.a.a_2<Preferences> preferenceStoreProvider;

  private final e.a.a_2<TimeFormatter> dateFormatterProvider;

  private final e.a.a_2<ServiceHelper> serviceStarterProvider;

  private final e.a.a_2<AlarmScheduler> fileCleanerProvider;

  public EndTestService_MembersInjector(
      e.a.a_2<TestRepository> testRepositoryProvider,
      e.a.a_2<UnsentTestRepository> testLocalStoreProvider,
      e.a.a_2<NotificationHelper> eventLoggerProvider,
      e.a.a_2<Preferences> preferenceStoreProvider,
      e.a.a_2<TimeFormatter> dateFormatterProvider,
      e.a.a_2<ServiceHelper> serviceStarterProvider,
      e.a.a_2<AlarmScheduler> fileCleanerProvider) {
    this.testRepositoryProvider = testRepositoryProvider;
    this.testLocalStoreProvider = testLocalStoreProvider;
    this.eventLoggerProvider = eventLoggerProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.dateFormatterProvider = dateFormatterProvider;
    this.serviceStarterProvider = serviceStarterProvider;
    this.fileCleanerProvider = fileCleanerProvider;
  }

  public static c.b_2<EndTestService> create(
      e.a.a_2<TestRepository> testRepositoryProvider,
      e.a.a_2<UnsentTestRepository> testLocalStoreProvider,
      e.a.a_2<NotificationHelper> eventLoggerProvider,
      e.a.a_2<Preferences> preferenceStoreProvider,
      e.a.a_2<TimeFormatter> dateFormatterProvider,
      e.a.a_2<ServiceHelper> serviceStarterProvider,
      e.a.a_2<AlarmScheduler> fileCleanerProvider) {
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
  public void a(EndTestService instance) {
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
