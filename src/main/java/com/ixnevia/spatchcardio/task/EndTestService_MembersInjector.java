/*
 * Dagger members injector that fills the seven package-private fields of EndTestService from their
 * providers. create builds one from the component's providers, and injectMembers must run before
 * the service touches any dependency. Each call takes a new get() from every provider, so the
 * providers' scoping decides whether instances are shared with other classes.
 */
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

  private final Provider<NotificationHelper> notificationHelperProvider;

  private final Provider<Preferences> preferenceStoreProvider;

  private final Provider<TimeFormatter> dateFormatterProvider;

  private final Provider<ServiceHelper> serviceStarterProvider;

  private final Provider<AlarmScheduler> alarmSchedulerProvider;

  public EndTestService_MembersInjector(
      Provider<TestRepository> testRepositoryProvider,
      Provider<UnsentTestRepository> testLocalStoreProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<Preferences> preferenceStoreProvider,
      Provider<TimeFormatter> dateFormatterProvider,
      Provider<ServiceHelper> serviceStarterProvider,
      Provider<AlarmScheduler> alarmSchedulerProvider) {
    this.testRepositoryProvider = testRepositoryProvider;
    this.testLocalStoreProvider = testLocalStoreProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.dateFormatterProvider = dateFormatterProvider;
    this.serviceStarterProvider = serviceStarterProvider;
    this.alarmSchedulerProvider = alarmSchedulerProvider;
  }

  /**
   * Every provider has a distinct type, so passing them in the wrong order fails to compile
   * instead of wiring the wrong dependency.
   */
  public static MembersInjector<EndTestService> create(
      Provider<TestRepository> testRepositoryProvider,
      Provider<UnsentTestRepository> testLocalStoreProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<Preferences> preferenceStoreProvider,
      Provider<TimeFormatter> dateFormatterProvider,
      Provider<ServiceHelper> serviceStarterProvider,
      Provider<AlarmScheduler> alarmSchedulerProvider) {
    return new EndTestService_MembersInjector(
        testRepositoryProvider,
        testLocalStoreProvider,
        notificationHelperProvider,
        preferenceStoreProvider,
        dateFormatterProvider,
        serviceStarterProvider,
        alarmSchedulerProvider);
  }

  @Override
  public void injectMembers(EndTestService instance) {
    // A null target is rejected with an explicit message before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigning fields directly requires them to be visible within the package; making any of them
    // private in EndTestService would break this method.
    instance.testRepository = testRepositoryProvider.get();
    instance.testLocalStore = testLocalStoreProvider.get();
    instance.notificationHelper = notificationHelperProvider.get();
    instance.preferenceStore = preferenceStoreProvider.get();
    instance.dateFormatter = dateFormatterProvider.get();
    instance.serviceStarter = serviceStarterProvider.get();
    instance.alarmScheduler = alarmSchedulerProvider.get();
  }
}
