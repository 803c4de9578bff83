package com.fennobex.comm.ecgemerview;

/**
 * One ECG sample as the wave views draw it.
 */
public class EcgDispData {
    /** ECG value, later the y position in pixels. */
    public int data;
    /** Motion (acceleration) value, later its y position in pixels. */
    public int sport;
    /** Heart rate found at this sample, 0 if none. */
    public int heartrate;
    /** A beat was found at this sample. */
    public boolean foundheart;
    /** The link was lost just before this sample. */
    public boolean reconnect;
    /** The slot holds no sample still to be drawn. */
    public boolean data_null;
    /** How many samples back the beat's rising edge lies. */
    public int nDownToUpIndex;
    public byte ecgtype;
}
