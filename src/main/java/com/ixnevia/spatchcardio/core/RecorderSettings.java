/*
 * Process-wide mutable static settings for the recorder model and gain, the gain also setting
 * EdfWriter's header range, plus lookups of a model's gain in a recorder list with fixed
 * fallbacks. The fields are neither synchronized nor volatile.
 */
package com.ixnevia.spatchcardio.core;

import com.ixnevia.spatchcardio.model.EcgRecorder;
import com.ixnevia.spatchcardio.model.EcgRecorderWrapper;

import java.util.List;

public class RecorderSettings {

    /**
     * EdfWriter derives its physical range as ±11000/gain, so 100 gives ±110.0.
     */
    public static int gain = 100;
    public static String recorderModel = "S-PATCH3";

    public static String getRecorderModel() {
        return recorderModel;
    }

    public static void setRecorderModel(String recorderModel) {
        RecorderSettings.recorderModel = recorderModel;
    }

    public static int getGain() {
        return gain;
    }

    public static void setGain(int gain) {
        RecorderSettings.gain = gain;
    }

    public static int getPatch2Gain(EcgRecorderWrapper recorderWrapper) {
        // The first S-PATCH2 entry wins; 148 is returned when there is none.
        int patch2Gain = 148;
        List<EcgRecorder> records = recorderWrapper.getEcgList();
        for(EcgRecorder ecgRecorder: records) {
            if ("S-PATCH2".equals(ecgRecorder.getRecorderName())) {
                patch2Gain = ecgRecorder.getGain();
                break;
            }
        }
        return patch2Gain;
    }

    public static int getPatch3Gain(EcgRecorderWrapper recorderWrapper, String fwVersion) {
        // Both the name and an exact firmware-version match are required; the first match wins,
        // otherwise 100.
        int patch3Gain = 100;
        List<EcgRecorder> records = recorderWrapper.getEcgList();
        for(EcgRecorder ecgRecorder: records) {

            if ("S-PATCH3".equals(ecgRecorder.getRecorderName()) &&
                    ecgRecorder.getFwVersion().equals(fwVersion)) {
                patch3Gain = ecgRecorder.getGain();
                break;
            }
        }
        return patch3Gain;
    }
}
