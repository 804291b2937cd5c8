package com.yuanwofei.cardemulator;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

/**
 * The payment service that the wallet setting makes default. It holds no card data, so it answers
 * every command with an ISO 7816 status word only.
 */
public class CardService extends HostApduService {
    public static final byte[] SW_WRONG_LENGTH = {0x67, 0x00};
    public static final byte[] SW_FILE_NOT_FOUND = {0x6A, (byte) 0x82};
    public static final byte[] SW_INS_NOT_SUPPORTED = {0x6D, 0x00};

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        if (commandApdu == null || commandApdu.length < 4) {
            return SW_WRONG_LENGTH;
        }
        // SELECT: no application is held here.
        if (commandApdu[1] == (byte) 0xA4) {
            return SW_FILE_NOT_FOUND;
        }
        return SW_INS_NOT_SUPPORTED;
    }

    @Override
    public void onDeactivated(int reason) {
    }
}
