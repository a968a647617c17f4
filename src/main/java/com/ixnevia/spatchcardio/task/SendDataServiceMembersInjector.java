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
 * Injects the seven SendDataService fields below from their providers; a(instance) performs the
 * injection.
 */
public final class SendDataServiceMembersInjector implements MembersInjector<SendDataService> {
	private final Provider<DiaryStore> prefsProvider;
	private final Provider<TestRepository> userProvider;
	private final Provider<NotificationHelper> apiProvider;
	private final Provider<ZipHelper> cacheProvider;
	private final Provider<Preferences> tokenProvider;
	private final Provider<UnsentTestRepository> alarmProvider;
	private final Provider<FileStorage> tokenReleaseProvider;

	/**
	 * Providers are stored as given and are not read until a(instance) runs.
	 */
	public SendDataServiceMembersInjector(Provider<DiaryStore> prefsProvider, Provider<TestRepository> userProvider,
			Provider<NotificationHelper> apiProvider, Provider<ZipHelper> cacheProvider,
			Provider<Preferences> tokenProvider, Provider<UnsentTestRepository> alarmProvider,
			Provider<FileStorage> tokenReleaseProvider) {
		this.prefsProvider = prefsProvider;
		this.userProvider = userProvider;
		this.apiProvider = apiProvider;
		this.cacheProvider = cacheProvider;
		this.tokenProvider = tokenProvider;
		this.alarmProvider = alarmProvider;
		this.tokenReleaseProvider = tokenReleaseProvider;
	}

	public static MembersInjector<SendDataService> create(Provider<DiaryStore> prefsProvider,
			Provider<TestRepository> userProvider, Provider<NotificationHelper> apiProvider,
			Provider<ZipHelper> cacheProvider, Provider<Preferences> tokenProvider,
			Provider<UnsentTestRepository> alarmProvider, Provider<FileStorage> tokenReleaseProvider) {
		return new SendDataServiceMembersInjector(prefsProvider, userProvider, apiProvider, cacheProvider,
				tokenProvider, alarmProvider, tokenReleaseProvider);
	}

	@Override
	public void injectMembers(SendDataService instance) {
		// A null instance is rejected before any provider is read.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// Each provider's get() is called once per injection. The provider names differ from the
		// fields they fill, so follow the types: DiaryStore goes into diaryUploader,
		// NotificationHelper into eventLogger, Preferences into uploadStateStore, and FileStorage
		// into fileManager.
		instance.diaryUploader = prefsProvider.get();
		instance.testRepository = userProvider.get();
		instance.eventLogger = apiProvider.get();
		instance.zipper = cacheProvider.get();
		instance.uploadStateStore = tokenProvider.get();
		instance.unsentTestStore = alarmProvider.get();
		instance.fileManager = tokenReleaseProvider.get();
	}
}
