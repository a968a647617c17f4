/*
 * Holds string keys shared across components; the private constructor keeps the class from being
 * instantiated.
 */
package com.ixnevia.spatchcardio.config;

/**
 * Keys shared between screens and services.
 */
public final class AppConstants {
    /**
     * Intent extra holding the address of the installer that AppDownloadService fetches.
     */
    public static final String DOWNLOAD_URL = "downloadUrl";

    private AppConstants() {
    }
}
