package com.ixnevia.spatchcardio.task;

import com.ixnevia.spatchcardio.core.FileManager;
import com.ixnevia.spatchcardio.core.ZipHelper;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.Preferences;

/**
 * Injects the seven SendDataService fields below from their providers; a(instance) performs the
 * injection.
 */
public final class SendDataServiceMembersInjector implements c.b_2<SendDataService> {
	private final e.a.a_2<DiaryStore> prefsProvider;
	private final e.a.a_2<TestRepository> userProvider;
	private final e.a.a_2<NotificationHelper> apiProvider;
	private final e.a.a_2<ZipHelper> cacheProvider;
	private final e.a.a_2<Preferences> tokenProvider;
	private final e.a.a_2<UnsentTestRepository> alarmProvider;
	private final e.a.a_2<FileManager> tokenReleaseProvider;

	/**
	 * Providers are stored as given and are not read until a(instance) runs.
	 */
	public SendDataServiceMembersInjector(e.a.a_2<DiaryStore> prefsProvider, e.a.a_2<TestRepository> userProvider,
			e.a.a_2<NotificationHelper> apiProvider, e.a.a_2<ZipHelper> cacheProvider,
			e.a.a_2<Preferences> tokenProvider, e.a.a_2<UnsentTestRepository> alarmProvider,
			e.a.a_2<FileManager> tokenReleaseProvider) {
		this.prefsProvider = prefsProvider;
		this.userProvider = userProvider;
		this.apiProvider = apiProvider;
		this.cacheProvider = cacheProvider;
		this.tokenProvider = tokenProvider;
		this.alarmProvider = alarmProvider;
		this.tokenReleaseProvider = tokenReleaseProvider;
	}

	public static c.b_2<SendDataService> create(e.a.a_2<DiaryStore> prefsProvider,
			e.a.a_2<TestRepository> userProvider, e.a.a_2<NotificationHelper> apiProvider,
			e.a.a_2<ZipHelper> cacheProvider, e.a.a_2<Preferences> tokenProvider,
			e.a.a_2<UnsentTestRepository> alarmProvider, e.a.a_2<FileManager> tokenReleaseProvider) {
		return new SendDataServiceMembersInjector(prefsProvider, userProvider, apiProvider, cacheProvider,
				tokenProvider, alarmProvider, tokenReleaseProvider);
	}

	@Override
	public void a(SendDataService instance) {
		// A null instance is rejected before any provider is read.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// Each provider's get() is called once per injection. The provider names differ from the
		// fields they fill, so follow the types: DiaryStore goes into diaryUploader,
		// NotificationHelper into eventLogger, Preferences into uploadStateStore, and FileManager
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
