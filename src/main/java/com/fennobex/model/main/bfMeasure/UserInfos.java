/*
 * Mutable holder of the four numbers a body-fat measurement needs about a person. All are plain
 * ints that start at 0 and are never range-checked, so an unset sex or height stays 0.
 */
package com.fennobex.model.main.bfMeasure;

import java.io.Serializable;

/**
 * The user a body-fat scale measures for: sex 1 male, 2 female; age in years; height in cm.
 */
public class UserInfos implements Serializable {
    private int id;
    private int sex;
    private int age;
    private int height;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Prints all four fields as raw numbers, so sex appears as 1 or 2 rather than a word.
     */
    @Override
    public String toString() {
        return "UserInfos{id=" + id + ", sex=" + sex + ", age=" + age + ", height=" + height + "}";
    }
}
