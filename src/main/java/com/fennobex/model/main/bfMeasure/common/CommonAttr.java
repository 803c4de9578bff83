package com.fennobex.model.main.bfMeasure.common;

/**
 * Fixed frames of the devices' protocols.
 */
public class CommonAttr {

    /**
     * The "Xun" scale on characteristic FFE1. Frames start with the direction (0x08 scale to
     * phone, 0x09 phone to scale), the frame length, 0x02 and a command; a measurement comes as
     * two packets "08 11 02 B1 02 01 ..." and "08 12 02 B1 02 02 ...", and the phone acknowledges
     * each with command B2, the packet count and the packet number.
     */
    public static class WeightScale {
        public static final byte[] getUserInfoFromScale1 = {0x09, 0x06, 0x02, (byte) 0xB2, 0x02, 0x01};
        public static final byte[] getUserInfoFromScale2 = {0x09, 0x06, 0x02, (byte) 0xB2, 0x02, 0x02};
    }
}
