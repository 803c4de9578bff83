/*
 * Holds one label with an id, its text, and a selection flag stored as an int.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;

public class LabelInfo_yun implements Serializable {
    public int id;
    public String labeltext;
    public int selected;

    public int getId() {
        return this.id;
    }

    public String getLabeltext() {
        return this.labeltext;
    }

    /**
     * Returns the raw int rather than a boolean, so each caller chooses its own test, such as
     * comparing with 0.
     */
    public int isSelected() {
        return this.selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabeltext(String labeltext) {
        this.labeltext = labeltext;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
