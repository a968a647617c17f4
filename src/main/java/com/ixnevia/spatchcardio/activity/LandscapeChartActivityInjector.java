/*
 * Populates a LandscapeChartActivity with five collaborators: a TestRepository, a Preferences, an
 * OverallCodes, a BluetoothUtils and a LandscapeChartPresenter. The constructor or create keeps
 * the five providers. injectMembers refuses a null activity, then pulls one value from each
 * provider and assigns it to the field in the same position. The injector keeps no state besides
 * the providers, so one instance can serve many activities.
 */
package com.ixnevia.spatchcardio.activity;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.presenter.LandscapeChartPresenter;
import com.ixnevia.spatchcardio.util.BluetoothUtils;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;

import javax.inject.Provider;

public final class LandscapeChartActivityInjector implements MembersInjector<LandscapeChartActivity> {

    private final Provider<TestRepository> testRepositoryProvider;

    /**
     * Supplies a Preferences, which is stored in preferenceStore.
     */
    private final Provider<Preferences> preferenceStoreProvider;

    private final Provider<OverallCodes> featureFlagsProvider;

    /**
     * Supplies a BluetoothUtils, which is stored in bluetoothHelper.
     */
    private final Provider<BluetoothUtils> bluetoothHelperProvider;

    private final Provider<LandscapeChartPresenter> landscapeChartPresenterProvider;

    public LandscapeChartActivityInjector(Provider<TestRepository> testRepositoryProvider,
                                          Provider<Preferences> preferenceStoreProvider,
                                          Provider<OverallCodes> featureFlagsProvider,
                                          Provider<BluetoothUtils> bluetoothHelperProvider,
                                          Provider<LandscapeChartPresenter> landscapeChartPresenterProvider) {


        this.testRepositoryProvider = testRepositoryProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
        this.featureFlagsProvider = featureFlagsProvider;
        this.bluetoothHelperProvider = bluetoothHelperProvider;
        this.landscapeChartPresenterProvider = landscapeChartPresenterProvider;
    }

    /**
     * Forwards the providers to the constructor in the same order. Each parameter type is
     * different, so a misordered call does not compile.
     */
    public static MembersInjector<LandscapeChartActivity> create(Provider<TestRepository> testRepositoryProvider,
                                                                 Provider<Preferences> preferenceStoreProvider,
                                                                 Provider<OverallCodes> featureFlagsProvider,
                                                                 Provider<BluetoothUtils> bluetoothHelperProvider,
                                                                 Provider<LandscapeChartPresenter> landscapeChartPresenterProvider) {
        return new LandscapeChartActivityInjector(testRepositoryProvider,
                preferenceStoreProvider,
                featureFlagsProvider,
                bluetoothHelperProvider,
                landscapeChartPresenterProvider);
    }

    @Override
    public void injectMembers(LandscapeChartActivity instance) {
        // Rejecting null first means a failed call has no provider side effects.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Each provider is called once per injection, in this order; a throw leaves the earlier
        // fields set. testRepository holds a TestRepository, featureFlags an OverallCodes and
        // landscapeChartPresenter a LandscapeChartPresenter, as the provider types require.
        instance.testRepository = testRepositoryProvider.get();
        instance.preferenceStore = preferenceStoreProvider.get();
        instance.featureFlags = featureFlagsProvider.get();
        instance.bluetoothHelper = bluetoothHelperProvider.get();
        // The presenter is fetched last, so it is requested only after the four other fields are
        // in place.
        instance.landscapeChartPresenter = landscapeChartPresenterProvider.get();
    }
}
