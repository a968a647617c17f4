/*
 * Constructs the app's stores and repositories from caller-supplied API services, a
 * DatabaseHelper, device and code utilities, Preferences and FileStorage. The module holds no
 * state, and each method builds a new object from its arguments, so sharing an instance is up to
 * whoever calls these methods. OrgRepository is itself an input to CodeStore and DiaryStore, so it
 * must exist before either of them is built.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.api.CodeApi;
import com.ixnevia.spatchcardio.api.DiaryApi;
import com.ixnevia.spatchcardio.api.OrgApi;
import com.ixnevia.spatchcardio.api.RequestTokenApi;
import com.ixnevia.spatchcardio.api.SymptomActivityListApi;
import com.ixnevia.spatchcardio.api.TestApi;
import com.ixnevia.spatchcardio.api.VersionApi;
import com.ixnevia.spatchcardio.core.FileStorage;
import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.SymptomActivityRepository;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.TokenRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.database.VersionRepository;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;

public class RepositoryModule {
    /**
     * CodeStore takes the same DeviceUtils and CommonCodes types that OrgRepository uses, plus the
     * OrgRepository itself, and the argument order follows the CodeStore constructor.
     */
    public CodeStore provideCodeStore(final Context context, final CodeApi codeApi, final DatabaseHelper databaseHelper, final DeviceUtils deviceUtils, final CommonCodes commonCodes, final OrgRepository orgRepository) {
        return new CodeStore(context, codeApi, databaseHelper, deviceUtils, commonCodes, orgRepository);
    }

    public DiaryStore provideDiaryStore(final Context context, final DiaryApi diaryApi, final DatabaseHelper databaseHelper, final DeviceUtils deviceUtils, final OrgRepository orgRepository) {
        return new DiaryStore(context, diaryApi, databaseHelper, deviceUtils, orgRepository);
    }

    /**
     * OrgRepository is the only product here that needs two APIs, OrgApi and VersionApi;
     * VersionApi is also the API that provideVersionRepository takes.
     */
    public OrgRepository provideOrgRepository(final OrgApi orgApi, final VersionApi versionApi, final DatabaseHelper databaseHelper, final OverallCodes overallCodes, final ServiceHelper serviceHelper, final DeviceUtils deviceUtils, final CommonCodes commonCodes) {
        return new OrgRepository(orgApi, versionApi, databaseHelper, overallCodes, serviceHelper, deviceUtils, commonCodes);
    }

    /**
     * SymptomActivityRepository is built from its API service alone, with no Context or database.
     */
    public SymptomActivityRepository provideSymptomActivityRepository(final SymptomActivityListApi apiService) {
        return new SymptomActivityRepository(apiService);
    }

    /**
     * TestRepository takes Preferences, which PauseResumeController also receives in CoreModule.
     */
    public TestRepository provideTestRepository(final TestApi apiService, final Preferences preferences) {
        return new TestRepository(apiService, preferences);
    }

    /**
     * TokenRepository and VersionRepository are the two products built from just a Context and a
     * single API service.
     */
    public TokenRepository provideTokenRepository(final Context context, final RequestTokenApi apiService) {
        return new TokenRepository(context, apiService);
    }

    /**
     * FileStorage here is the type CoreModule.provideFileStorage constructs.
     */
    public UnsentTestRepository provideUnsentTestRepository(final Context context, final DatabaseHelper databaseHelper, final FileStorage preferenceStore) {
        return new UnsentTestRepository(context, databaseHelper, preferenceStore);
    }

    public VersionRepository provideVersionRepository(final Context context, final VersionApi apiService) {
        return new VersionRepository(context, apiService);
    }
}
