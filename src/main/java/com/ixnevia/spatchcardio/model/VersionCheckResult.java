/*
 * Reports the outcome of a version check as a Status, a version string and a distribution URL. It
 * is built through make() and chained setters, and each setter stores its value as given.
 */
package com.ixnevia.spatchcardio.model;

public class VersionCheckResult {
    private Status status;
    private String version;
    private String distributionUrl;

    public static VersionCheckResult make() {
        return new VersionCheckResult();
    }

    public String getDistributionUrl() {
        return distributionUrl;
    }

    public Status getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public VersionCheckResult setDistributionUrl(String distributionUrl) {
        this.distributionUrl = distributionUrl;
        return this;
    }

    public VersionCheckResult setStatus(Status status) {
        this.status = status;
        return this;
    }

    /**
     * Stores the argument, named serverVersion here, in the version field.
     */
    public VersionCheckResult setVersion(String serverVersion) {
        this.version = serverVersion;
        return this;
    }

    /**
     * Five possible outcomes of the check. The order of declaration fixes the ordinal() values 0
     * to 4.
     */
    public enum Status {
        CURRENT_VERSION_IS_LATEST,
        FORCE_UPDATE_EXISTS,
        UPDATE_EXISTS,
        EXCEPTION,
        ERROR
    }
}
