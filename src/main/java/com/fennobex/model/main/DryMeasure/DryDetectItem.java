package com.fennobex.model.main.DryMeasure;

/**
 * One blood-lipid result. showMin/showMax are the meter's measuring range: a value outside it is
 * shown as "< showMin" or "> showMax". showMin -1 means the value has no such range.
 */
public class DryDetectItem {
    private String name;
    private float value;
    private String unit;
    private float showMin;
    private float showMax;
    private String referenceRange;

    public DryDetectItem(String name, float value, String unit, float showMin, float showMax, String referenceRange) {
        this.name = name;
        this.value = value;
        this.unit = unit;
        this.showMin = showMin;
        this.showMax = showMax;
        this.referenceRange = referenceRange;
    }

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public float getShowMin() {
        return showMin;
    }

    public float getShowMax() {
        return showMax;
    }

    public String getReferenceRange() {
        return referenceRange;
    }
}
