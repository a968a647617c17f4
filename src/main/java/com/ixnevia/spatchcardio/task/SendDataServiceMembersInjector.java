/*
 * Implements Dagger's MembersInjector for SendDataService. It keeps one Provider per dependency
 * and, on each injectMembers call, writes a newly requested value into each of the service's seven
 * fields. Construction only stores the providers, so nothing is resolved until injection time.
 * Whether two injections share an object depends entirely on each provider's scope. The service
 * fields are assigned directly, so they must be reachable from this package.
 */
package com.ixnevia.spatchcardio.task;

import com.ixnevia.spatchcardio.core.FileStorage;
import com.ixnevia.spatchcardio.core.ZipHelper;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the seven SendDataService fields below from their providers; injectMembers(instance)
 * performs the injection.
 */
public final class SendDataServiceMembersInjector implements MembersInjector<SendDataService> {
	/**
	 * Field names do not always match their types; for example diaryUploaderProvider supplies a
	 * DiaryStore. Each provider feeds the service field with the same stem.
	 */
	private final Provider<DiaryStore> diaryUploaderProvider;
	private final Provider<TestRepository> testRepositoryProvider;
	private final Provider<NotificationHelper> notificationHelperProvider;
	private final Provider<ZipHelper> zipperProvider;
	private final Provider<Preferences> uploadStateStoreProvider;
	private final Provider<UnsentTestRepository> unsentTestStoreProvider;
	private final Provider<FileStorage> fileManagerProvider;

	/**
	 * Providers are stored as given and are not read until injectMembers(instance) runs.
	 */
	public SendDataServiceMembersInjector(Provider<DiaryStore> diaryUploaderProvider, Provider<TestRepository> testRepositoryProvider,
			Provider<NotificationHelper> notificationHelperProvider, Provider<ZipHelper> zipperProvider,
			Provider<Preferences> uploadStateStoreProvider, Provider<UnsentTestRepository> unsentTestStoreProvider,
			Provider<FileStorage> fileManagerProvider) {
		this.diaryUploaderProvider = diaryUploaderProvider;
		this.testRepositoryProvider = testRepositoryProvider;
		this.notificationHelperProvider = notificationHelperProvider;
		this.zipperProvider = zipperProvider;
		this.uploadStateStoreProvider = uploadStateStoreProvider;
		this.unsentTestStoreProvider = unsentTestStoreProvider;
		this.fileManagerProvider = fileManagerProvider;
	}

	/**
	 * Static factory that returns a new injector on every call, passing the arguments to the
	 * constructor unchanged and in the same order.
	 */
	public static MembersInjector<SendDataService> create(Provider<DiaryStore> diaryUploaderProvider,
			Provider<TestRepository> testRepositoryProvider, Provider<NotificationHelper> notificationHelperProvider,
			Provider<ZipHelper> zipperProvider, Provider<Preferences> uploadStateStoreProvider,
			Provider<UnsentTestRepository> unsentTestStoreProvider, Provider<FileStorage> fileManagerProvider) {
		return new SendDataServiceMembersInjector(diaryUploaderProvider, testRepositoryProvider, notificationHelperProvider, zipperProvider,
				uploadStateStoreProvider, unsentTestStoreProvider, fileManagerProvider);
	}

	@Override
	public void injectMembers(SendDataService instance) {
		// A null instance fails here, before any provider is asked for a value.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// Each provider's get() is called once per injection.
		instance.diaryUploader = diaryUploaderProvider.get();
		// Assignments run in declaration order. If a provider throws, the earlier fields are
		// already written and the later ones stay unset.
		instance.testRepository = testRepositoryProvider.get();
		instance.notificationHelper = notificationHelperProvider.get();
		instance.zipper = zipperProvider.get();
		instance.uploadStateStore = uploadStateStoreProvider.get();
		instance.unsentTestStore = unsentTestStoreProvider.get();
		instance.fileManager = fileManagerProvider.get();
	}
}
