/*
 * Dagger members injector that sets a ServiceInformationActivity's orgRepository and preferences
 * fields from an OrgRepository provider and a CommonCodes provider held since construction. Each
 * injectMembers call queries both providers anew, and a null activity raises a
 * NullPointerException before either is queried.
 */
package com.ixnevia.spatchcardio.activity;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.util.CommonCodes;

import javax.inject.Provider;

public final class ServiceInformationActivity_MembersInjector implements MembersInjector<ServiceInformationActivity> {
    private final Provider<OrgRepository> orgServiceProvider;

    private final Provider<CommonCodes> preferenceUtilProvider;

    public ServiceInformationActivity_MembersInjector(Provider<OrgRepository> orgServiceProvider, Provider<CommonCodes> preferenceUtilProvider) {
        this.orgServiceProvider = orgServiceProvider;
        this.preferenceUtilProvider = preferenceUtilProvider;
    }

    /**
     * Static factory that just calls the constructor.
     */
    public static MembersInjector<ServiceInformationActivity> create(Provider<OrgRepository> orgServiceProvider, Provider<CommonCodes> preferenceUtilProvider) {
        return new ServiceInformationActivity_MembersInjector(orgServiceProvider, preferenceUtilProvider);
    }

    @Override
    public void injectMembers(ServiceInformationActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.orgRepository = this.orgServiceProvider.get();
            // The field named preferences receives a CommonCodes instance, not a Preferences one.
            instance.preferences = this.preferenceUtilProvider.get();
        }
    }
}
