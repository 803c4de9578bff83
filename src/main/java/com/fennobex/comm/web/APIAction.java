/*
 * Collects the method-name strings for the remote health service as public constants, covering
 * health monitoring, diet and sport diaries, sport prescriptions, assessments, news and meal
 * selection. Each value is a dotted name, most starting with "hrms." or "well.app.", and one, BMI,
 * has neither prefix. The class holds no state and runs no code, so changing a value changes which
 * remote method every user of that constant reaches.
 */
package com.fennobex.comm.web;

/**
 * Every member is a static final String, so each is a compile-time constant that Java inlines into
 * the classes using it, and a changed value takes effect there only after those classes are
 * recompiled.
 */
public class APIAction {
    //BMI，体脂，血糖，血压，体重
    public static final String HEALTH_NEW_DATA = "hrms.healthMon.getNewestData";

    //饮食日记各时节详情列表
    public static final String DIET_DIARY_LIST = "hrms.userDiet.diaryList";
    //饮食日记列表
    public static final String DIET_LIST = "hrms.userDiet.list";
    // 日历
    public static final String DIET_DIARY_CANLENDAR = "hrms.userDiet.dietaryCalendar";
    // 单个日记的详情
    public static final String DIET_DIARY_URECIPE =
            "hrms.userDiet.foodDiaryUrecipe";

    //饮食大类的种类，比如水果，干果
    public static final String DIET_FOOD_CATORY_LIST =
            "hrms.userDiet.foodCatoryList";
    //某类食物知识园地的说明
    public static final String DIET_FOOD_GUIDE_LIST =
            "hrms.userDiet.foodGuideList";
    //某类食物知识园地的详情，比如苹果，橘子,草莓
    public static final String DIET_FOOD_FOOD_LIST =
            "hrms.userDiet.sameTypeFoodList";
    //饮食日记保存
    public static final String DIET_DIARY_SAVE =
            "hrms.userDiet.saveDietDiary";
    //饮食日记保存前检查
    public static final String DIET_DIARY_SAVE_RIGHT =
            "hrms.userDiet.checkBeforeDiary";
    //运动日记列表
    public static final String SPORT_DIARY_LIST = "hrms.userSport.sportDiaryList";
    //运动日记详情
    public static final String SPORT_DIARY_DETAIL = "hrms.userSport.getSportDiaryDetail";
    //运动日历
    public static final String SPORT_LIST = "hrms.userSport.list";
    //运动日记保存
    public static final String SPORT_SAVE_DIARY = "hrms.userSport.saveSportDiary";
    //检测运动日记的增加运动的时间是否合法
    public static final String SPORT_RIGHT = "hrms.userSport.judageTime";
    //检测评估是否过期
    public static final String ESTIMATE_RIGHT = "hrms.userEstimate.judageTime";
    //检测饮食是否合法
    public static final String DIET_RIGHT = "hrms.userDiet.judageTime";
    //食物图片保存
    public static final String DIET_FOOD_SAVE_EAT_IMG = "hrms.userDiet.addOrUpdateEatImg";
    //心率提交
    public static final String SPORT_QUIETHR_UPLOAD = "hrms.userSport.hartRateUpload";
    //智能包：今日评估接口
    public static final String SPORT_TODAY = "hrms.userSport.evalList";
    //智能包：运动处方接口,获取处方信息
    public static final String SPORT_ZYDCF = "well.app.userSport.prescription.info";
    //智能包：运动处方接口,获取处方计划
    public static final String SPORT_ZYDCF_PLAN = "well.app.userSport.prescription.plan";
    //智能包：运动处方接口,运动数据上传
    public static final String SPORT_DATA_UPLOAD = "hrms.userSport.sportDataUpload";
    //智能包：运动处方接口,心电运动数据上传
    public static final String SPORT_ECG_UPLOAD = "well.app.userSport.uploadEcgSportData";
    //智能包：获取运动中的心电参数
    public static final String SPORT_ECG_INIT = "well.app.userSport.prescription.ecgParam";

    /**
     * Sport-module calorie method, under the same hrms.userSport prefix as the diary, time-check
     * and heart-rate constants above.
     */
    public static final String SPORT_GETSPORTKCAL = "hrms.userSport.getSportKcal";
    //保存体重
    public static final String SAVEWEIGHT  = "hrms.healthMon.saveBmi";
    /**
     * This constant and the next three follow the same get...ByTime pattern under hrms.healthMon,
     * one for each measure.
     */
    public static final String GETFAT ="hrms.healthMon.getBodyFatByTime";//体脂
    public static final String MONITORBP ="hrms.healthMon.getBloodPreByTime"; //血压
    public static final String MONITORBS ="hrms.healthMon.getBloodSugByTime"; //血糖
    public static final String BMI_WEIGHT ="hrms.healthMon.getBloodBmiByTime"; //体重
    /**
     * These are the save methods under hrms.healthMon, alongside SAVEWEIGHT above; going by the
     * values, SAVEBF targets blood fat, while body fat is SAVEFAT.
     */
    public static final String SAVEFAT = "hrms.healthMon.saveBodyFat";
    public static final String SAVEBP = "hrms.healthMon.saveBloodPre";
    public static final String SAVEBF = "hrms.healthMon.saveBloodFat";
    public static final String SAVEBS= "hrms.healthMon.saveBloodSug";

    /**
     * Unlike every other value in the class, this one has no dotted service prefix.
     */
    public static final String BMI = "getNewestBmi";
    /**
     * The report view, news list and news content methods sit under the well.app prefix rather
     * than hrms.
     */
    public static final String ASSESS_LIST = "well.app.report.view";
    public static final String NEWS_LIST = "well.app.newsReport.newList";
    public static final String NEWS_CONTENT = "well.app.newsReport.content";
    public static final String PHYSICAL_EXAMINATION_LIST =
            "hrms.physicalExamination.list";
    public static final String ESTIMATE_LIST = "hrms.userEstimate.list";
    public static final String ESTIMATE_QUEST_LIST =
            "hrms.userEstimate.questList";
    /**
     * The constant's name and its value are worded differently; only the value hrms.im.uploadInfo
     * identifies the remote method.
     */
    public static final String SEND_DEVICEOKEN = "hrms.im.uploadInfo";

    public static final String MONITOR_DATA_UPLOAD = "well.app.userMonitor.upload";//智能包：测量数据上传接口

    /**
     * These five meal-selection methods share the well.app.userFood.meal prefix: category, foods,
     * recipe, save and result.
     */
    public static final String FOOD_CHOOSE_GETMEALCATEGORY = "well.app.userFood.meal.foodCategory";
    public static final String FOOD_CHOOSE_GETMEALFOOD = "well.app.userFood.meal.getMealFood";
    public static final String FOOD_CHOOSE_RECIPE = "well.app.userFood.meal.getMealRecipe";
    public static final String FOOD_CHOOSE_SAVE = "well.app.userFood.meal.save";
    public static final String FOOD_CHOOSE_HISTORY = "well.app.userFood.meal.result";
    //食物照片
    public static final String FOOD_PHOTO_HISTORY_LIST = "well.app.userFood.photo.list";
    /**
     * This upload pairs with FOOD_PHOTO_HISTORY_LIST under well.app.userFood.photo and is separate
     * from DIET_FOOD_SAVE_EAT_IMG under hrms.userDiet.
     */
    public static final String FOOD_PHOTO_SAVE = "well.app.userFood.photo.upload";
    //ce-doctor
    public static final String SPORT_CE_DOCTOR_LIST = "hrms.userSport.ceDoctorList";
}
