package com.fennobex.model.main.sportsManagement.sportsDiary;

/**
 * description: 用户的身材信息
 */
public class UserData {
    /**
     * These are static, so one assignment is seen by every reader. Each value stays 0.0 until
     * something sets it.
     */
    public static double newestbmi; // 最新BMI
    public static double userheight; // 用户身高
    public static double userweight; //实时用户体重

}
