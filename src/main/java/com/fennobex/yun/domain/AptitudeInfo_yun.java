/*
 * Holds one selectable label with an id, its text and a boolean selection flag, each with plain
 * accessors.
 */
package com.fennobex.yun.domain;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class AptitudeInfo_yun implements Serializable {
    public int id;
    public String labeltext;
    public boolean selected;

    public int getId() {
        return id;
    }

    public String getLabeltext() {
        return labeltext;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabeltext(String labeltext) {
        this.labeltext = labeltext;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the label text, so any code that turns this object into a string shows only the
     * label.
     */
    @NonNull
    @Override
    public String toString() {
        return labeltext;
    }
}
