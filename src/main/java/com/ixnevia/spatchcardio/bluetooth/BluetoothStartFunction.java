package com.ixnevia.spatchcardio.bluetooth;

import i.p.p;

/**
 * Stateless pass-through step: it hands its input to SpatchBluetoothService and returns the same
 * object.
 */
public final class BluetoothStartFunction implements p {
    /**
     * Single shared instance, built once in the static block; the constructor is private.
     */
    public static final BluetoothStartFunction INSTANCE;

    @Override
    public final Object a(Object input) {
        i.f_2 observable = (i.f_2) input;
        SpatchBluetoothService.access$400(observable);
        return observable;
    }

    private BluetoothStartFunction() {
    }

    static {
        BluetoothStartFunction instance = new BluetoothStartFunction();
        INSTANCE = instance;
    }
}
