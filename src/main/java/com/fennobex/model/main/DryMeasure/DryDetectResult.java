package com.fennobex.model.main.DryMeasure;

import java.util.ArrayList;
import java.util.List;

/**
 * A blood-lipid meter result, parsed from the meter's 36-byte packet written as 72 hex characters.
 * Bytes 0-2 are the header AA 5A A5. Bytes 20-27 hold HDL-C, GLU, TC and TG as unsigned 16-bit
 * big-endian numbers in 0.01 mmol/L. VLDL-C and LDL-C are derived by the Friedewald formula
 * (VLDL-C = TG / 2.2, LDL-C = TC - HDL-C - VLDL-C).
 */
public class DryDetectResult {
    private static final String UNIT = "mmol/L";
    private static final int VALUES_AT = 20;

    private List<DryDetectItem> itemList = new ArrayList<>();

    /**
     * Items in the order HDL-C, GLU, TC, TG, VLDL-C, LDL-C.
     */
    public List<DryDetectItem> getItemList() {
        return itemList;
    }

    public static DryDetectResult parseData(String hex) {
        float hdl = readValue(hex, 0);
        float glu = readValue(hex, 1);
        float tc = readValue(hex, 2);
        float tg = readValue(hex, 3);
        float vldl = round(tg / 2.2f);
        float ldl = round(tc - hdl - vldl);

        DryDetectResult result = new DryDetectResult();
        List<DryDetectItem> items = result.itemList;
        items.add(new DryDetectItem("高密度脂蛋白", hdl, UNIT, 0.39f, 2.59f, "参考值 ≥1.04"));
        items.add(new DryDetectItem("血糖", glu, UNIT, 1.1f, 33.3f, "参考值 3.9-6.1"));
        items.add(new DryDetectItem("总胆固醇", tc, UNIT, 2.59f, 10.36f, "参考值 <5.2"));
        items.add(new DryDetectItem("甘油三酯", tg, UNIT, 0.57f, 5.65f, "参考值 <1.7"));
        items.add(new DryDetectItem("极低密度脂蛋白", vldl, UNIT, -1f, -1f, "参考值 0.21-0.78"));
        items.add(new DryDetectItem("低密度脂蛋白", ldl, UNIT, -1f, -1f, "参考值 <3.4"));
        return result;
    }

    private static float readValue(String hex, int index) {
        int at = (VALUES_AT + index * 2) * 2;
        return Integer.parseInt(hex.substring(at, at + 4), 16) / 100f;
    }

    private static float round(float value) {
        return Math.round(value * 100) / 100f;
    }
}
