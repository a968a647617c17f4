/*
 * Swaps pauseStatus and recordingStatus, keeps finishStatus, and maps anything else, null
 * included, to an empty string.
 */
package com.ixnevia.spatchcardio.constants;

public class StatusMapper {

    public static String toggleStatus(String incoming) {
        if ("pauseStatus".equals(incoming)) {
            return "recordingStatus";
        } else if ("recordingStatus".equals(incoming)) {
            return "pauseStatus";
        } else if ("finishStatus".equals(incoming)) {
            return "finishStatus";
        }
        return "";
    }

}
