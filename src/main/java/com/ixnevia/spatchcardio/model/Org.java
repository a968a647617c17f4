/*
 * Holds an organization's numeric id, code and name plus an optional OrgConfig, and is passed
 * between Android components as a Parcelable. The Parcel constructor reads the fields in the same
 * order writeToParcel writes them (int, two strings, then the config through
 * writeValue/readValue), so a new field must go in at the same position in both. equals and
 * hashCode look only at id, code and name, so two orgs that differ only in their config compare
 * equal. orgConfig is the only field with Gson annotations.
 */
package com.ixnevia.spatchcardio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Org implements Parcelable {
    private int orgId;
    private String orgCode;
    private String orgName;

    /**
     * Filled from the JSON key "orgConfigVO" rather than from the field name.
     */
    @Expose
    @SerializedName("orgConfigVO")
    private OrgConfig orgConfig;

    /**
     * Leaves orgConfig null; writeValue stores a null marker for it and readValue restores null.
     */
    public Org(int orgId, String orgCode, String orgName) {
        this.orgId = orgId;
        this.orgCode = orgCode;
        this.orgName = orgName;
    }

    public Org(int orgId, String orgCode, String orgName, OrgConfig orgConfig) {
        this.orgId = orgId;
        this.orgCode = orgCode;
        this.orgName = orgName;
        this.orgConfig = orgConfig;
    }

    protected Org(Parcel in) {
        orgId = in.readInt();
        orgCode = in.readString();
        orgName = in.readString();
        // readValue needs a class loader to rebuild the Serializable OrgConfig, and this uses the
        // current thread's context loader; this read must stay last to match writeToParcel.
        orgConfig = (OrgConfig) in.readValue(Thread.currentThread().getContextClassLoader());
    }

    public static final Creator<Org> CREATOR = new Creator<Org>() {
        @Override
        public Org createFromParcel(Parcel in) {
            return new Org(in);
        }

        @Override
        public Org[] newArray(int size) {
            return new Org[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals an Org.
        if (o == null || Org.class != o.getClass()) return false;
        Org org = (Org) o;
        return orgId == org.orgId &&
                Objects.equal(orgCode, org.orgCode) &&
                Objects.equal(orgName, org.orgName);
    }

    public String getOrgCode() {
        return orgCode;
    }

    public OrgConfig getOrgConfig() {
        return orgConfig;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal orgs hash alike; orgConfig takes no part.
        return Objects.hashCode(orgId, orgCode, orgName);
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }
    public void setOrgConfig(OrgConfig orgConfig) {
        this.orgConfig = orgConfig;
    }

    /**
     * Unlike the other setters, this one returns this, so it can start or continue a chain.
     */
    public Org setOrgId(int orgId) {
        this.orgId = orgId;
        return this;
    }
    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    @Override
    public String toString() {
        return "Org{" +
                "orgId=" + orgId +
                ", orgCode='" + orgCode + '\'' +
                ", orgName='" + orgName + '\'' +
                ", orgConfig=" + orgConfig +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orgId);
        dest.writeString(orgCode);
        dest.writeString(orgName);
        // OrgConfig is Serializable, so writeValue stores it through Java serialization; it is
        // written last, in step with the Parcel constructor.
        dest.writeValue(orgConfig);
    }
}
