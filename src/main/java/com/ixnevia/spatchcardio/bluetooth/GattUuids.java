package com.ixnevia.spatchcardio.bluetooth;

import java.util.UUID;

interface GattUuids {
    UUID SERVICE_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");
    UUID WRITE_CHAR_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
    UUID NOTIFY_CHAR_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
    /**
     * Always the second UUID that createClientConfigUuid builds; the first one built there does
     * not affect the result.
     */
    UUID CLIENT_CONFIG_UUID = createClientConfigUuid();

    static UUID createClientConfigUuid() {
        UUID CHARACTERISTIC_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb9");
        UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

        return DESCRIPTOR_UUID;
    }

}
