/*
 * Holds one conversation summary: a name, photo and career, the latest message and its time, a
 * receiveCode, an unread count, a dnd int and a user type.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;

public class MessageData_yun implements Serializable {
    public String name;
    public String photo;
    public String career;
    public String latestMsg;
    public String latestTime;
    public String receiveCode;
    public int unreadNum;
    public int dnd;
    public int userType;

}
