package com.fennobex.main.bfMeasure.utils;

import com.fennobex.model.main.bfMeasure.AicareWei;
import com.fennobex.model.main.bfMeasure.BodyFatData;
import com.fennobex.model.main.bfMeasure.UserInfos;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Codec of the Aicare body-fat scale protocol: service 0xFFB0, the phone writes commands to
 * 0xFFB1, the scale indicates frames on 0xFFB2 and also advertises its weight.
 *
 * Frame, 8 bytes, scale to phone (an indication, or in an advertisement the 8 bytes after the
 * 2-byte company id of a manufacturer-specific structure, AD type 0xFF, length 11):
 *   [0] 0xAC  [1] scale type: 0 weight, 1 weight + temperature, 2 body fat, 3 body fat + temperature
 *   [2..5] data  [6] frame kind  [7] checksum = (byte1 + ... + byte6) mod 255
 * "x10" values are unsigned big-endian 16-bit numbers in tenths (65.3 kg = 02 8D).
 *   0xCE weight changing: [2..3] kg x10                               key "change"
 *   0xCA weight stable:   [2..3] kg x10, [4..5] temperature C x10 (signed, advertisements) "stable"
 *   0xCB impedance:       [2..3] ohm                                  "adc"
 *   0xB0 [2..3] BMI x10, [4..5] body fat % x10                        "bmi", "bfr"
 *   0xB1 [2..3] subcutaneous fat % x10, [4..5] visceral fat level x10 "sfr", "uvi"
 *   0xB2 [2..3] muscle % x10, [4..5] basal metabolism kcal            "rom", "bmr" (kcal / 10: the app stores it x10)
 *   0xB3 [2..3] bone mass kg x10, [4..5] water % x10                  "bm", "vwc"
 *   0xB4 [2] body age, [4..5] protein % x10                           "age" (age / 10: the app joins its digits), "pp"
 *   0xB5 [2..3] kg x10, the last frame of a measurement               "wei", then "over" = "over"
 *   0xC0 [2] status code, an index into STATUS                        that key, with its name as value
 * A body-fat measurement: 0xCE frames while the weight settles, 0xCA, optionally 0xCB, then
 * 0xB0 to 0xB5. A weight-only scale sends 0xCE and 0xCA frames; its 0xCA also goes out in its
 * advertisements.
 *
 * History frame, scale to phone: [0] 0xAD [1] scale type [2] record number, then the record
 * (the app drops the 3 header bytes before getHistroyData):
 *   0x01, kg x10 (2 bytes), year - 2000, month, day, hour, minute            "aicare_wei"
 *   0x02, kg x10, BMI x10, body fat % x10, muscle % x10, water % x10 (2 bytes each),
 *         bone kg x10 (1), visceral level (1), basal metabolism kcal (2)      "aicare_fat"
 *
 * Command, phone to scale, 8 bytes: [0] 0xAC [1] scale type [2..5] data [6] command [7] checksum
 * as above, so never 0xFF: 0xFF in byte 7 marks a command that could not be built, which the app
 * does not send.
 *   0 set user    0xFA: id, sex (1 male, 2 female), age, height cm
 *   1 select user 0xFB: id
 *   2 set date    0xFD: year - 2000, month, day
 *   3 set time    0xFC: hour, minute, second
 *   4 set unit    0xFE: unit
 *   5..8 history requests 0xF5..0xF8: [2] value (5 one record, 6 weights and impedance or end of
 *        the user list, 7 body-fat records, 8 all records)
 *
 * Chipsea ("TianSheng") frames on 0x2A9C are at least 13 bytes and start with 0x06; the app reads
 * them itself.
 */
public class AicareBleConfig {
    private static final int HISTORY_TAG = 0xAD;
    private static final String[] STATUS = {"weighing_ok", "low_power", "low_voltage", "weighing_error",
            "weighing_timeout", "weighing_unstabale", "change_unit_success", "change_unit_failed",
            "set_time_success", "set_time_failed", "set_user_success", "set_user_failed", "data_start_send",
            "data_measured_ing", "data_error", "adc_measured_ing", "adc_error", "no_aicare_wei_and_adc",
            "no_aicare_fat_data", "no_aicare_datas", "history_data_start_send", "history_data_send_over"};

    private static int checksum(byte[] b) {
        int sum = 0;
        for (int i = 1; i <= 6; i++) {
            sum += b[i] & 0xFF;
        }
        return sum % 255;
    }

    public static boolean checkData(byte[] b) {
        return b != null && b.length == 8 && (b[0] & 0xFF) == ParseData.AICARE_TAG && (b[7] & 0xFF) == checksum(b);
    }

    public static boolean checkTianShengData(byte[] b) {
        return b != null && b.length >= 13 && b[0] == 0x06;
    }

    public static boolean isHistoryData(byte[] b) {
        return b != null && b.length > 3 && (b[0] & 0xFF) == HISTORY_TAG;
    }

    /**
     * The signed big-endian value of two bytes in tenths.
     */
    public static double getTemp(int highIndex, int lowIndex, byte[] b) {
        return (short) (((b[highIndex] & 0xFF) << 8) | (b[lowIndex] & 0xFF)) / 10.0;
    }

    public static Map<String, Object> parseDataType(byte[] b) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (!checkData(b)) {
            return map;
        }
        double first = ParseData.getData(2, 3, b);
        double second = ParseData.getData(4, 5, b);
        switch (b[6] & 0xFF) {
            case 0xCE:
                map.put("change", first);
                break;
            case 0xCA:
                map.put("stable", first);
                break;
            case 0xCB:
                map.put("adc", (double) (((b[2] & 0xFF) << 8) | (b[3] & 0xFF)));
                break;
            case 0xB0:
                map.put("bmi", first);
                map.put("bfr", second);
                break;
            case 0xB1:
                map.put("sfr", first);
                map.put("uvi", second);
                break;
            case 0xB2:
                map.put("rom", first);
                map.put("bmr", second);
                break;
            case 0xB3:
                map.put("bm", first);
                map.put("vwc", second);
                break;
            case 0xB4:
                map.put("age", (b[2] & 0xFF) / 10.0);
                map.put("pp", second);
                break;
            case 0xB5:
                map.put("wei", first);
                map.put("over", "over");
                break;
            case 0xC0:
                if ((b[2] & 0xFF) < STATUS.length) {
                    map.put(STATUS[b[2] & 0xFF], STATUS[b[2] & 0xFF]);
                }
                break;
        }
        return map;
    }

    /**
     * A history record without its frame header.
     */
    public static Map<String, Object> getHistroyData(byte[] b) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (b != null && b.length >= 8 && b[0] == 0x01) {
            String time = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", 2000 + (b[3] & 0xFF),
                    b[4] & 0xFF, b[5] & 0xFF, b[6] & 0xFF, b[7] & 0xFF);
            map.put("aicare_wei", new AicareWei(ParseData.getData(1, 2, b), time));
        } else if (b != null && b.length >= 15 && b[0] == 0x02) {
            BodyFatData data = new BodyFatData();
            data.setWeight(ParseData.getData(1, 2, b));
            data.setBmi(ParseData.getData(3, 4, b));
            data.setBfr(ParseData.getData(5, 6, b));
            data.setRom(ParseData.getData(7, 8, b));
            data.setVwc(ParseData.getData(9, 10, b));
            data.setBm((b[11] & 0xFF) / 10.0);
            data.setUvi(b[12] & 0xFF);
            data.setBmr(((b[13] & 0xFF) << 8) | (b[14] & 0xFF));
            map.put("aicare_fat", data);
        }
        return map;
    }

    public static byte[] initByteArray(int cmd, UserInfos user, int value, byte deviceType) {
        byte[] b = new byte[8];
        b[0] = (byte) ParseData.AICARE_TAG;
        b[1] = deviceType;
        Calendar now = Calendar.getInstance();
        boolean built = true;
        switch (cmd) {
            case 0:
            case 1:
                if (user == null) {
                    built = false;
                    break;
                }
                b[2] = (byte) user.getId();
                if (cmd == 0) {
                    b[3] = (byte) user.getSex();
                    b[4] = (byte) user.getAge();
                    b[5] = (byte) user.getHeight();
                }
                b[6] = (byte) (cmd == 0 ? 0xFA : 0xFB);
                break;
            case 2:
                b[2] = (byte) (now.get(Calendar.YEAR) - 2000);
                b[3] = (byte) (now.get(Calendar.MONTH) + 1);
                b[4] = (byte) now.get(Calendar.DAY_OF_MONTH);
                b[6] = (byte) 0xFD;
                break;
            case 3:
                b[2] = (byte) now.get(Calendar.HOUR_OF_DAY);
                b[3] = (byte) now.get(Calendar.MINUTE);
                b[4] = (byte) now.get(Calendar.SECOND);
                b[6] = (byte) 0xFC;
                break;
            case 4:
                b[2] = (byte) value;
                b[6] = (byte) 0xFE;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                b[2] = (byte) value;
                b[6] = (byte) (0xF0 + cmd);
                break;
            default:
                built = false;
        }
        b[7] = (byte) (built ? checksum(b) : 0xFF);
        return b;
    }
}
