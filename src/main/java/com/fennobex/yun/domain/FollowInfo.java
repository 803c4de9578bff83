/*
 * Holds one followed entry with a name, career, photo, a concern int, an id, and a regCode kept as
 * an int.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;

public class FollowInfo implements Serializable {
    public String docname;
    public String doccareer;
    public String docphoto;
    public int concern;
    public int id;
    public int regCode;
}
