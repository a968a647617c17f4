/*
 * Lets a caller clear the chart and broadcast status text.
 */
package com.ixnevia.spatchcardio.view;

public interface TestControlView {
    void clearChart();

    void broadcastStatus(String status);
}
