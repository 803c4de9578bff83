package com.fennobex.main.bfMeasure.utils;

import com.fennobex.model.main.bfMeasure.BodyFatData;
import com.fennobex.model.main.bfMeasure.UserInfos;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Codec of the JD scale protocol: service D618D000-6000-1000-8000-000000000000, the phone writes
 * to D001, the scale answers on D002. Byte 0 is 0xD0 (phone to scale) or 0xD1 (scale to phone),
 * byte 1 the command, which the answer repeats:
 *   0xF0 device info: no data; answer [2..] the device name and version as ASCII   result String
 *   0xF1 set user:    id, sex (1 male, 2 female), age, height cm; answer [2] 0 = ok   result Boolean
 *   0xF2 set time:    year - 2000, month, day, hour, minute, second; answer [2] 0 = ok  result Boolean
 *   0x04 body fat:    no data; answer 21 bytes: [2..3] kg x10, [4..5] BMI x10, [6..7] body fat % x10,
 *                     [8..9] subcutaneous fat % x10, [10..11] muscle % x10, [12..13] water % x10,
 *                     [14..15] protein % x10, [16..17] basal metabolism kcal, [18] bone kg x10,
 *                     [19] visceral fat level, [20] body age                      result BodyFatData
 * ("x10": unsigned big-endian 16-bit in tenths).
 */
public class JDBleConfig {

    /**
     * @param cmd 0 device info, 1 set user, 2 set time, 3 body fat
     */
    public static byte[] initByteArray(int cmd, UserInfos user) {
        switch (cmd) {
            case 0:
                return new byte[]{(byte) 0xD0, (byte) 0xF0};
            case 1:
                return new byte[]{(byte) 0xD0, (byte) 0xF1, (byte) user.getId(), (byte) user.getSex(),
                        (byte) user.getAge(), (byte) user.getHeight()};
            case 2:
                Calendar now = Calendar.getInstance();
                return new byte[]{(byte) 0xD0, (byte) 0xF2, (byte) (now.get(Calendar.YEAR) - 2000),
                        (byte) (now.get(Calendar.MONTH) + 1), (byte) now.get(Calendar.DAY_OF_MONTH),
                        (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE),
                        (byte) now.get(Calendar.SECOND)};
            default:
                return new byte[]{(byte) 0xD0, 0x04};
        }
    }

    /**
     * @param kind 0 device info, 1 set user, 2 set time, 4 body fat
     * @return the answer under the key "result"
     */
    public static Map<String, Object> parseResult(int kind, byte[] b) {
        Map<String, Object> map = new HashMap<>();
        if (kind == 0) {
            map.put("result", new String(Arrays.copyOfRange(b, 2, b.length), StandardCharsets.US_ASCII).trim());
        } else if (kind == 1 || kind == 2) {
            map.put("result", b.length > 2 && b[2] == 0);
        } else if (kind == 4 && b.length >= 21) {
            BodyFatData data = new BodyFatData();
            data.setWeight(ParseData.getData(2, 3, b));
            data.setBmi(ParseData.getData(4, 5, b));
            data.setBfr(ParseData.getData(6, 7, b));
            data.setSfr(ParseData.getData(8, 9, b));
            data.setRom(ParseData.getData(10, 11, b));
            data.setVwc(ParseData.getData(12, 13, b));
            data.setPp(ParseData.getData(14, 15, b));
            data.setBmr(((b[16] & 0xFF) << 8) | (b[17] & 0xFF));
            data.setBm((b[18] & 0xFF) / 10.0);
            data.setUvi(b[19] & 0xFF);
            data.setAge(b[20] & 0xFF);
            map.put("result", data);
        }
        return map;
    }
}
