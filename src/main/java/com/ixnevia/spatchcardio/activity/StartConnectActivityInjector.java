/*
 * Supplies a StartConnectActivity with seven collaborators: two preference stores, the diary,
 * organisation and unsent-test stores, a DeviceUtils and a PermissionRequester. create or the
 * constructor keeps one provider per field. injectMembers validates the activity, then reads each
 * provider once and writes the value straight into the activity. No result is cached, so a second
 * injection of the same activity fetches all seven values again.
 */
package com.ixnevia.spatchcardio.activity;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.core.PermissionRequester;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;

import javax.inject.Provider;

public final class StartConnectActivityInjector implements MembersInjector<StartConnectActivity> {

    private final Provider<Preferences> preferenceStoreProvider;

    private final Provider<OverallCodes> preferencesProvider;

    /**
     * Supplies a DiaryStore, which is stored in the diaryStore field.
     */
    private final Provider<DiaryStore> diaryStoreProvider;

    private final Provider<OrgRepository> orgRepositoryProvider;

    private final Provider<UnsentTestRepository> unsentTestRepositoryProvider;

    /**
     * Supplies a DeviceUtils, which is stored in networkHelper.
     */
    private final Provider<DeviceUtils> networkHelperProvider;

    /**
     * Supplies a PermissionRequester, which is stored in permissionHelper.
     */
    private final Provider<PermissionRequester> permissionHelperProvider;

    public StartConnectActivityInjector(Provider<Preferences> preferenceStoreProvider,
                                        Provider<OverallCodes> preferencesProvider,
                                        Provider<DiaryStore> diaryStoreProvider,
                                        Provider<OrgRepository> orgRepositoryProvider,
                                        Provider<UnsentTestRepository> unsentTestRepositoryProvider,
                                        Provider<DeviceUtils> networkHelperProvider,
                                        Provider<PermissionRequester> permissionHelperProvider) {


        this.preferenceStoreProvider = preferenceStoreProvider;
        this.preferencesProvider = preferencesProvider;
        this.diaryStoreProvider = diaryStoreProvider;
        this.orgRepositoryProvider = orgRepositoryProvider;
        this.unsentTestRepositoryProvider = unsentTestRepositoryProvider;
        this.networkHelperProvider = networkHelperProvider;
        this.permissionHelperProvider = permissionHelperProvider;
    }

    /**
     * Static factory that forwards the arguments in the same order. All seven parameter types
     * differ, so swapped arguments fail to compile; this matters most for the similarly named
     * preference providers.
     */
    public static MembersInjector<StartConnectActivity> create(Provider<Preferences> preferenceStoreProvider,
                                                               Provider<OverallCodes> preferencesProvider,
                                                               Provider<DiaryStore> diaryStoreProvider,
                                                               Provider<OrgRepository> orgRepositoryProvider,
                                                               Provider<UnsentTestRepository> unsentTestRepositoryProvider,
                                                               Provider<DeviceUtils> networkHelperProvider,
                                                               Provider<PermissionRequester> permissionHelperProvider) {
        return new StartConnectActivityInjector(preferenceStoreProvider,
                preferencesProvider,
                diaryStoreProvider,
                orgRepositoryProvider,
                unsentTestRepositoryProvider,
                networkHelperProvider,
                permissionHelperProvider);
    }

    @Override
    public void injectMembers(StartConnectActivity instance) {
        // The null check comes before any get, so a null activity triggers no provider work.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Each provider is called once per injection, in this order. If one throws, the fields
        // above are already set and the ones below keep their old values. preferences gets
        // OverallCodes and preferenceStore gets Preferences.
        instance.preferenceStore = preferenceStoreProvider.get();
        instance.preferences = preferencesProvider.get();
        instance.diaryStore = diaryStoreProvider.get();
        instance.orgRepository = orgRepositoryProvider.get();
        instance.unsentTestRepository = unsentTestRepositoryProvider.get();
        instance.networkHelper = networkHelperProvider.get();
        // Direct field writes require these activity fields to stay non-private and in this
        // package.
        instance.permissionHelper = permissionHelperProvider.get();
    }
}
