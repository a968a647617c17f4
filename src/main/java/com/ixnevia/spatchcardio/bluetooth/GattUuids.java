/*
 * Holds the Bluetooth GATT UUIDs for a service, its notify and write characteristics, and the
 * client configuration descriptor. Interface fields are implicitly public static final constants.
 */
package com.ixnevia.spatchcardio.bluetooth;

import java.util.UUID;

interface GattUuids {
    UUID SERVICE_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");
    UUID NOTIFY_CHAR_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
    UUID WRITE_CHAR_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
    /**
     * The standard Client Characteristic Configuration descriptor (0x2902).
     */
    UUID CLIENT_CONFIG_UUID = createClientConfigUuid();

    /**
     * This static interface method is used only to initialize CLIENT_CONFIG_UUID.
     */
    static UUID createClientConfigUuid() {
        return UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    }

}
