/*
 * Holds the construction recipes for the core components, each of which builds an object from the
 * arguments it is given. Factory classes call these methods with whatever their providers yield.
 * The module has no fields, so calls share no state through it. providePeakThresholds and
 * providePeakDetector fit together, because the first produces a Set<Integer> and the second takes
 * one, though which set actually arrives depends on how the graph binds Set<Integer>.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.google.common.collect.Sets;
import com.ixnevia.spatchcardio.api.ExchangeApi;
import com.ixnevia.spatchcardio.core.AdaptiveKalmanFilter;
import com.ixnevia.spatchcardio.core.AlarmScheduler;
import com.ixnevia.spatchcardio.core.EdfWriter;
import com.ixnevia.spatchcardio.core.FileStorage;
import com.ixnevia.spatchcardio.core.KeyExchanger;
import com.ixnevia.spatchcardio.core.PauseResumeController;
import com.ixnevia.spatchcardio.core.PeakDetector;
import com.ixnevia.spatchcardio.core.PermissionRequester;
import com.ixnevia.spatchcardio.core.RecordingController;
import com.ixnevia.spatchcardio.core.SignalSource;
import com.ixnevia.spatchcardio.core.ThresholdPeakDetector;
import com.ixnevia.spatchcardio.core.TokenManager;
import com.ixnevia.spatchcardio.core.VppTracker;
import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;

import java.util.Set;

/**
 * Every method here constructs and returns a new object. Any sharing depends on how the factories
 * that call it are bound.
 */
public class CoreModule {
    public DatabaseHelper provideDatabaseHelper(final Context context) {
        return new DatabaseHelper(context);
    }

    /**
     * Needs no inputs, so this binding never pulls other providers.
     */
    public AlarmScheduler provideAlarmScheduler() {
        return new AlarmScheduler();
    }

    /**
     * Callers depend only on PeakDetector. ThresholdPeakDetector is the concrete type chosen here,
     * and it receives the set exactly as passed in.
     */
    public PeakDetector providePeakDetector( final Set<Integer> set) {
        return new ThresholdPeakDetector(set);
    }

    /**
     * The ExchangeApi handed in is the only input, and KeyExchanger receives whatever instance the
     * caller's provider yields.
     */
    public KeyExchanger provideKeyExchanger(final ExchangeApi exchangeApi) {
        return new KeyExchanger(exchangeApi);
    }

    /**
     * Needs both DiaryStore and CodeStore. When those come from DiaryStoreFactory and
     * CodeStoreFactory, building a PauseResumeController also triggers the OrgRepository that each
     * of them requires.
     */
    public PauseResumeController providePauseResumeController(final Preferences preferences, final TestRepository testRepository, final DiaryStore diaryStore, final CodeStore codeStore) {
        return new PauseResumeController(preferences, testRepository, diaryStore, codeStore);
    }

    public PermissionRequester providePermissionRequester(
            final OverallCodes overallCodes) {
        return new PermissionRequester(overallCodes);
    }

    /**
     * RecordingController gets both the test repository and the unsent-test repository. The
     * argument order must match its constructor.
     */
    public RecordingController provideRecordingController(Context context,
                                                 final EdfWriter edfWriter,
                                                final TestRepository testRepository, final UnsentTestRepository unsentTestRepository) {
        return new RecordingController(context, edfWriter, testRepository, unsentTestRepository);
    }

    /**
     * Has no dependencies, so each call yields an independent TokenManager. Any shared token state
     * must come from how this binding is scoped.
     */
    public TokenManager provideTokenManager() {
        return new TokenManager();
    }

    public VppTracker provideVppTracker(final Preferences preferences) {
        return new VppTracker(preferences);
    }

    /**
     * Every SignalSource obtained through this method is a separate AdaptiveKalmanFilter.
     */
    public SignalSource provideSignalSource() {
        return new AdaptiveKalmanFilter();
    }

    /**
     * Like provideDatabaseHelper, depends only on the Context passed in.
     */
    public FileStorage provideFileStorage(final Context context) {
        return new FileStorage(context);
    }

    /**
     * Guava's newHashSet returns a mutable HashSet. Iteration order is not the listed order,
     * repeated values would collapse, and each call returns a separate set of five values: 20, 15,
     * 10, 5 and 0.
     */
    public Set<Integer> providePeakThresholds() {
        return Sets.newHashSet(20, 15, 10, 5, 0);
    }
}
