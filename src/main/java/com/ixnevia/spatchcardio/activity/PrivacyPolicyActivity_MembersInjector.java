/*
 * Dagger members injector that fills two fields of a PrivacyPolicyActivity from an OrgRepository
 * provider and a CommonCodes provider captured at construction. Each injectMembers call queries
 * both providers again, and a null activity raises a NullPointerException before anything is
 * touched.
 */
package com.ixnevia.spatchcardio.activity;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.util.CommonCodes;

import javax.inject.Provider;

public final class PrivacyPolicyActivity_MembersInjector implements MembersInjector<PrivacyPolicyActivity> {
    private final Provider<OrgRepository> orgServiceProvider;

    private final Provider<CommonCodes> preferenceUtilProvider;

    public PrivacyPolicyActivity_MembersInjector(Provider<OrgRepository> orgServiceProvider, Provider<CommonCodes> preferenceUtilProvider) {
        this.orgServiceProvider = orgServiceProvider;
        this.preferenceUtilProvider = preferenceUtilProvider;
    }

    /**
     * Static factory equivalent to calling the constructor.
     */
    public static MembersInjector<PrivacyPolicyActivity> create(Provider<OrgRepository> orgServiceProvider, Provider<CommonCodes> preferenceUtilProvider) {
        return new PrivacyPolicyActivity_MembersInjector(orgServiceProvider, preferenceUtilProvider);
    }

    @Override
    public void injectMembers(PrivacyPolicyActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.orgRepository = this.orgServiceProvider.get();
            // The CommonCodes provider, despite its preferenceUtil name, feeds the
            // preservedSharedPreferencesUtils field.
            instance.preservedSharedPreferencesUtils = this.preferenceUtilProvider.get();
        }
    }
}
