/*
 * Retrofit endpoints that read org data: a lookup by string orgCode; policy, emmUse text and
 * update time by numeric orgId; and an org config with no path parameter. Each method only builds
 * a Call, which the caller must execute or enqueue.
 */
package com.ixnevia.spatchcardio.api;

import com.ixnevia.spatchcardio.model.Org;
import com.ixnevia.spatchcardio.model.OrgConfig;
import com.ixnevia.spatchcardio.model.OrgPolicy;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface OrgApi {

    @GET("org/{orgCode}")
    Call<Org> getOrg(@Path("orgCode") String orgCode);

    @GET("org/{orgId}/policy")
    Call<OrgPolicy> getOrgPolicy(@Path("orgId") int orgId);

    @GET("org/{orgId}/emmUse")
    Call<String> getOrgEmmUse(@Path("orgId") int orgId);

    @GET("org/{orgId}/updatedTime")
    Call<Long> getOrgUpdatedTime(@Path("orgId") int orgId);

    @GET("orgConfig")
    Call<OrgConfig> getOrgConfig();
}
