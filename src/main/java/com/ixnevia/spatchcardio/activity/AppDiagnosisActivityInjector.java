/*
 * Gives an AppDiagnosisActivity its single UnsentTestRepository. create wraps the provider, and
 * injectMembers rejects a null activity, then asks the provider once and stores the result in
 * unsentTestService.
 */
package com.ixnevia.spatchcardio.activity;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.database.UnsentTestRepository;

import javax.inject.Provider;

public final class AppDiagnosisActivityInjector implements MembersInjector<AppDiagnosisActivity> {

    private final Provider<UnsentTestRepository> unsentTestServiceProvider;

    public AppDiagnosisActivityInjector(Provider<UnsentTestRepository> unsentTestServiceProvider) {

        this.unsentTestServiceProvider = unsentTestServiceProvider;
    }

    public static MembersInjector<AppDiagnosisActivity> create(Provider<UnsentTestRepository> unsentTestServiceProvider) {
        return new AppDiagnosisActivityInjector(unsentTestServiceProvider);
    }

    @Override
    public void injectMembers(AppDiagnosisActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // get runs again on every injection, so injecting the same activity twice replaces the
        // field with whatever the provider returns the second time.
        instance.unsentTestService = unsentTestServiceProvider.get();
    }
}
