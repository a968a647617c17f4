/*
 * Defines status codes as instances built through a private constructor and holding no state; only
 * START (code 1) and RECORDING (code 12) are reachable once class initialization finishes.
 */
package com.ixnevia.spatchcardio.constants;

public class TestStatus {
    public static final TestStatus START = new TestStatus(1);
    /**
     * A blank static final, so the static block must assign it exactly once; START is already set
     * because static initializers run in textual order.
     */
    public static final TestStatus RECORDING;

    // The other status codes are constructed but not kept.
    static {
        new TestStatus(11);
        RECORDING = new TestStatus(12);
        new TestStatus(13);
        new TestStatus(14);
        new TestStatus(15);
        new TestStatus(16);
        new TestStatus(17);
        new TestStatus(19);
    }

    private TestStatus(int value) {
        boolean isStart = isStart(value);
        switch(value) {
            case 1:
            case 17:
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 19:
            default:
                // noop
                break;
        }
    }

    private static boolean isStart(int value) {
        return value == 1;
    }
}
