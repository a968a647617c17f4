package com.ixnevia.spatchcardio.bluetooth;

import rx.Observable;
import rx.functions.Func1;

/**
 * Stateless pass-through step: it returns the notification observable it is given.
 */
public final class BluetoothStartFunction implements Func1<Observable<byte[]>, Observable<byte[]>> {
    /**
     * Single shared instance, built once in the static block; the constructor is private.
     */
    public static final BluetoothStartFunction INSTANCE;

    @Override
    public final Observable<byte[]> call(Observable<byte[]> input) {
        return input;
    }

    private BluetoothStartFunction() {
    }

    static {
        INSTANCE = new BluetoothStartFunction();
    }
}
