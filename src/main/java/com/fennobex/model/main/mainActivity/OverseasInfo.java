package com.fennobex.model.main.mainActivity;

import java.io.Serializable;

/**
 * One article of the home list: its title, translated title and the code that names its page.
 */
public class OverseasInfo implements Serializable {
    public String title;
    public String trans_title;
    public String gdcode;
}
