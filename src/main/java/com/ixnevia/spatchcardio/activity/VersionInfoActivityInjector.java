/*
 * Supplies a VersionInfoActivity with six collaborators: version, organisation and test
 * repositories, a ServiceHelper, a CommonCodes and a PermissionRequester. The constructor, or
 * create, keeps one provider per field. injectMembers refuses a null activity, then calls each
 * provider once and assigns the result directly. The injector has no other state, so one instance
 * can inject many activities.
 */
package com.ixnevia.spatchcardio.activity;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.core.PermissionRequester;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.VersionRepository;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.util.ServiceHelper;

import javax.inject.Provider;

public final class VersionInfoActivityInjector implements MembersInjector<VersionInfoActivity> {

    private final Provider<VersionRepository> versionServiceProvider;

    private final Provider<OrgRepository> orgServiceProvider;

    private final Provider<TestRepository> testServiceProvider;

    /**
     * Supplies a ServiceHelper, which is stored in serviceUtil.
     */
    private final Provider<ServiceHelper> serviceUtilProvider;

    /**
     * Supplies a CommonCodes. Its value goes to the field preservedSharedPreferencesUtils, whose
     * name differs from this provider's.
     */
    private final Provider<CommonCodes> preferenceUtilProvider;

    /**
     * Supplies a PermissionRequester, which is stored in permissionHelper.
     */
    private final Provider<PermissionRequester> permissionHelperProvider;

    public VersionInfoActivityInjector(Provider<VersionRepository> versionServiceProvider,
                                       Provider<OrgRepository> orgServiceProvider,
                                       Provider<TestRepository> testServiceProvider,
                                       Provider<ServiceHelper> serviceUtilProvider,
                                       Provider<CommonCodes> preferenceUtilProvider,
                                       Provider<PermissionRequester> permissionHelperProvider) {


        this.versionServiceProvider = versionServiceProvider;
        this.orgServiceProvider = orgServiceProvider;
        this.testServiceProvider = testServiceProvider;
        this.serviceUtilProvider = serviceUtilProvider;
        this.preferenceUtilProvider = preferenceUtilProvider;
        this.permissionHelperProvider = permissionHelperProvider;
    }

    /**
     * Static factory that forwards the six providers unchanged. Every parameter type is distinct,
     * so misordered arguments do not compile.
     */
    public static MembersInjector<VersionInfoActivity> create(Provider<VersionRepository> versionServiceProvider,
                                                              Provider<OrgRepository> orgServiceProvider,
                                                              Provider<TestRepository> testServiceProvider,
                                                              Provider<ServiceHelper> serviceUtilProvider,
                                                              Provider<CommonCodes> preferenceUtilProvider,
                                                              Provider<PermissionRequester> permissionHelperProvider) {
        return new VersionInfoActivityInjector(versionServiceProvider,
                orgServiceProvider,
                testServiceProvider,
                serviceUtilProvider,
                preferenceUtilProvider,
                permissionHelperProvider);
    }

    @Override
    public void injectMembers(VersionInfoActivity instance) {
        // A null activity is rejected before any provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        instance.versionService = versionServiceProvider.get();
        instance.orgService = orgServiceProvider.get();
        instance.testService = testServiceProvider.get();
        instance.serviceUtil = serviceUtilProvider.get();
        // Renaming this target field requires changing this line too, since the field name here is
        // not derived from the provider's name.
        instance.preservedSharedPreferencesUtils = preferenceUtilProvider.get();
        instance.permissionHelper = permissionHelperProvider.get();
    }
}
