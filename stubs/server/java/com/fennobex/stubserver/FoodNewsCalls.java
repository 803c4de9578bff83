// Part of the backend stand-in (see StubServer): diet (prescriptions, food diary with meal photos,
// the diary calendar, the older three-meal food choice and meal-photo API), assessment lists,
// news and medical-exam reports.
package com.fennobex.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennobex.stubserver.StubServer.Fail;
import com.fennobex.stubserver.StubServer.Msg;
import com.fennobex.stubserver.StubServer.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FoodNewsCalls {

    static final String[] MEAL_OF = {"", "M01", "", "M02", "M03"};

    static void register(StubServer s) {
        Map<String, StubServer.Call> m = s.methods;

        // Diet prescriptions (made by the diet questionnaire, see PageCalls).
        m.put("hrms.userDiet.list", r -> StubServer.page(r.user().list("dietRx"), r, 10));
        m.put("hrms.userDiet.judageTime", r -> PageCalls.canFill(r.user(), "dietary"));
        m.put("hrms.userDiet.checkBeforeDiary", r -> !r.user().list("dietRx").isEmpty());

        // Food diary.
        m.put("hrms.userDiet.foodCatoryList", r -> {
            JSONObject meal = foods(s).getJSONObject("meals").getJSONObject(r.str("eatSort", "1"));
            JSONArray cats = new JSONArray();
            for (Object o : foods(s).getJSONArray("categories")) {
                JSONObject c = (JSONObject) o;
                JSONObject x = new JSONObject(true);
                x.put("mascterType", c.getString("id"));
                x.put("mascterTypeName", c.getString("name"));
                x.put("ifRecommend", meal != null && meal.getJSONObject("split").containsKey(c.getString("id")));
                cats.add(x);
            }
            JSONObject d = new JSONObject(true);
            d.put("count", cats.size());
            d.put("catList", cats);
            return d;
        });
        m.put("hrms.userDiet.sameTypeFoodList", r -> {
            JSONArray out = new JSONArray();
            JSONObject c = category(s, r.str("foodCatoryId"));
            for (Object o : c.getJSONArray("foods")) {
                JSONObject f = (JSONObject) o;
                JSONObject x = new JSONObject(true);
                x.put("foodCode", f.getString("code"));
                x.put("foodName", f.getString("name"));
                x.put("energyKcal", f.getIntValue("kcal"));
                x.put("foodCount", 0);
                out.add(x);
            }
            return out;
        });
        m.put("hrms.userDiet.foodDiaryUrecipe", r -> diaryDay(s, r.user(), r.str("entryTime", StubServer.today())));
        m.put("hrms.userDiet.saveDietDiary", r -> {
            User u = r.user();
            String date = r.str("dodate", StubServer.today());
            JSONObject day = new JSONObject(true);
            day.put("date", date);
            day.put("eLevel", r.num("eLevel", 0));
            JSONArray foods = new JSONArray();
            for (String e : r.str("felements", "").split(";")) {
                String[] f = e.trim().split("_");
                if (f.length == 4 && food(s, f[2]) != null) {
                    JSONObject x = new JSONObject();
                    x.put("meal", f[1]);
                    x.put("code", f[2]);
                    x.put("grams", (int) Double.parseDouble(f[3]));
                    foods.add(x);
                }
            }
            if (foods.isEmpty()) {
                throw new Fail("300301", "请您添加食物后提交");
            }
            day.put("foods", foods);
            JSONObject old = dietDay(u, date);
            day.put("photos", old == null ? new JSONObject() : old.getJSONObject("photos"));
            u.list("dietDiary").remove(old);
            u.list("dietDiary").add(0, day);
            return new Msg("保存成功", "保存成功");
        });
        m.put("hrms.userDiet.addOrUpdateEatImg", r -> {
            User u = r.user();
            String date = r.str("entryTime", StubServer.today());
            JSONObject day = dietDay(u, date);
            if (day == null) {
                day = new JSONObject(true);
                day.put("date", date);
                day.put("foods", new JSONArray());
                day.put("photos", new JSONObject());
                u.list("dietDiary").add(0, day);
            }
            List<String> sent = new ArrayList<>();
            for (String url : r.str("eatImgUrls", "").split(",")) {
                if (!url.trim().isEmpty()) {
                    sent.add(url.substring(url.indexOf('=') + 1).trim());
                }
            }
            String meal = r.str("eatSort", "1");
            JSONArray photos = day.getJSONObject("photos").getJSONArray(meal);
            if (photos == null || r.num("opeFlag", 1) == 2) {
                photos = new JSONArray();
                day.getJSONObject("photos").put(meal, photos);
            }
            photos.addAll(sent);
            JSONObject d = new JSONObject();
            d.put("imgUrls", urls(sent));
            return new Msg("保存成功", d);
        });
        m.put("hrms.userDiet.dietaryCalendar", r -> {
            User u = r.user();
            String month = r.str("date_rili", StubServer.today().substring(0, 7));
            Calendar c = Calendar.getInstance();
            c.set(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(5, 7)) - 1, 1);
            int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            int target = u.list("dietRx").isEmpty() ? 0 : u.list("dietRx").get(0).getIntValue("kcal");
            JSONArray list = new JSONArray();
            int[] n = new int[3];
            for (int d = 1; d <= days; d++) {
                String date = String.format("%s-%02d", month, d);
                JSONObject day = dietDay(u, date);
                int status;
                if (date.compareTo(StubServer.today()) > 0) {
                    status = 3;
                } else if (day == null || day.getJSONArray("foods").isEmpty()) {
                    status = 0;
                    n[2]++;
                } else {
                    double kcal = kcal(s, day);
                    status = target > 0 && Math.abs(kcal - target) <= target * 0.1 ? 1 : 2;
                    n[status - 1]++;
                }
                JSONObject x = new JSONObject();
                x.put("day", d);
                x.put("status", status);
                list.add(x);
            }
            JSONObject o = new JSONObject(true);
            o.put("days_all", days);
            o.put("days_db", n[0]);
            o.put("days_wdb", n[1]);
            o.put("days_no", n[2]);
            o.put("diary_list", list);
            return o;
        });

        // The older three-meal food choice (M01 breakfast, M02 lunch, M03 supper).
        m.put("well.app.userFood.meal.getMealRecipe", r -> {
            JSONObject rx = dietRx(r.user());
            JSONObject d = new JSONObject(true);
            for (String meal : r.str("mealType", "M01,M02,M03").split(",")) {
                JSONArray list = new JSONArray();
                JSONObject plan = foods(s).getJSONObject("meals").getJSONObject(mealNo(meal));
                for (Map.Entry<String, Object> e : plan.getJSONObject("split").entrySet()) {
                    JSONObject x = new JSONObject(true);
                    x.put("foodType", e.getKey());
                    x.put("foodTypeName", category(s, e.getKey()).getString("name"));
                    // exchange units of 90 kcal, counted in halves
                    x.put("foodWeight", String.valueOf(Math.round(rx.getIntValue("kcal") * plan.getDoubleValue("share")
                            * ((Number) e.getValue()).doubleValue() / 45) / 2.0));
                    x.put("meals", meal);
                    list.add(x);
                }
                d.put(meal, list);
            }
            return d;
        });
        m.put("well.app.userFood.meal.foodCategory", r -> {
            JSONArray out = new JSONArray();
            for (Object o : foods(s).getJSONArray("categories")) {
                JSONObject c = (JSONObject) o;
                if (!c.getString("oldName").isEmpty()) {
                    JSONObject x = new JSONObject(true);
                    x.put("categoryId", c.getString("id"));
                    x.put("categoryName", c.getString("oldName"));
                    x.put("categoryIcon", "");
                    x.put("isDel", "0");
                    x.put("isShow", "1");
                    out.add(x);
                }
            }
            return out;
        });
        m.put("well.app.userFood.meal.getMealFood", r -> {
            User u = r.user();
            String bad = dietRx(u).getString("bad");
            JSONObject chosen = mealChoice(u, StubServer.today(), r.str("mealType", "M01"));
            JSONArray good = new JSONArray();
            JSONArray badFoods = new JSONArray();
            for (Object o : category(s, r.str("categroy")).getJSONArray("foods")) {
                JSONObject f = (JSONObject) o;
                JSONObject x = new JSONObject(true);
                x.put("foodCategory", r.str("categroy"));
                x.put("foodCode", f.getString("code"));
                x.put("foodName", f.getString("name"));
                x.put("isChecked", chosen != null && chosen.toJSONString().contains("\"" + f.getString("code") + "\"") ? "1" : "2");
                (isBad(f, bad) ? badFoods : good).add(x);
            }
            JSONObject d = new JSONObject(true);
            d.put("goodFoods", good);
            d.put("badFoods", badFoods);
            return d;
        });
        m.put("well.app.userFood.meal.save", r -> {
            User u = r.user();
            JSONObject c = new JSONObject(true);
            c.put("date", StubServer.today());
            c.put("mealType", r.str("mealType", "M01"));
            c.put("goodFood", r.biz.getJSONArray("goodFood"));
            c.put("badFood", r.biz.getJSONArray("badFood"));
            u.list("mealChoice").remove(mealChoice(u, StubServer.today(), c.getString("mealType")));
            u.list("mealChoice").add(0, c);
            return new Msg("保存成功", null);
        });
        m.put("well.app.userFood.meal.result", r -> {
            User u = r.user();
            JSONObject d = new JSONObject(true);
            for (String meal : r.str("mealType", "M01,M02,M03").split(",")) {
                JSONObject c = mealChoice(u, r.str("date", StubServer.today()), meal);
                if (c == null) {
                    continue;
                }
                JSONObject x = new JSONObject(true);
                x.put("mealType", meal);
                x.put("foodWeight", names(c.getJSONArray("goodFood")) + (c.getJSONArray("badFood").isEmpty() ? ""
                        : "、" + names(c.getJSONArray("badFood"))));
                x.put("foodOut", names(c.getJSONArray("badFood")));
                x.put("foodAnaly", c.getJSONArray("badFood").isEmpty() ? "本餐搭配合理，请继续保持。"
                        : "本餐含有不推荐食物，建议下次用同类推荐食物替换。");
                d.put(meal, x);
            }
            return d;
        });

        // The older meal-photo API.
        m.put("well.app.userFood.photo.upload", r -> {
            JSONObject rec = new JSONObject(true);
            rec.put("mealType", r.str("mealType"));
            rec.put("comment", "");
            rec.put("description", r.str("description"));
            rec.put("picList", r.biz.getJSONArray("picList"));
            rec.put("uploadDate", StubServer.today());
            rec.put("userCode", r.user().code());
            r.user().list("mealPhotos").add(0, rec);
            return new Msg("上传成功", null);
        });
        m.put("well.app.userFood.photo.list", r -> {
            User u = r.optUser();
            if (u == null) {
                throw new Fail("300101", "缺少用户信息");
            }
            // The records of the older upload call and the meal photos the diary holds, newest day first.
            List<JSONObject> out = new ArrayList<>(u.list("mealPhotos"));
            for (JSONObject day : u.list("dietDiary")) {
                for (int meal = 1; meal <= 4; meal++) {
                    JSONArray pics = new JSONArray();
                    JSONArray names = day.getJSONObject("photos").getJSONArray(String.valueOf(meal));
                    for (int i = 0; names != null && i < names.size(); i++) {
                        JSONObject pic = new JSONObject(true);
                        pic.put("picDate", day.getString("date"));
                        pic.put("picId", AccountCalls.fileUrl(names.getString(i)));
                        pics.add(pic);
                    }
                    if (!pics.isEmpty()) {
                        JSONObject rec = new JSONObject(true);
                        rec.put("mealType", MEAL_OF[meal]);
                        rec.put("comment", "");
                        rec.put("picList", pics);
                        rec.put("uploadDate", day.getString("date"));
                        rec.put("userCode", u.code());
                        out.add(rec);
                    }
                }
            }
            out.sort((a, b) -> b.getString("uploadDate").compareTo(a.getString("uploadDate")));
            return StubServer.pageOld(out, r, 10);
        });

        // Assessment lists (yun and older screens read the same shape).
        m.put("hrms.userEstimate.list", r -> {
            Map<String, JSONObject> byDate = new LinkedHashMap<>();
            for (JSONObject a : r.user().list("assess")) {
                JSONObject g = byDate.get(a.getString("riskDate"));
                if (g == null) {
                    g = new JSONObject(true);
                    g.put("riskDate", a.getString("riskDate"));
                    g.put("data", new JSONArray());
                    byDate.put(a.getString("riskDate"), g);
                }
                JSONObject x = new JSONObject(true);
                x.put("name", a.getString("name"));
                x.put("reportCode", a.getString("reportCode"));
                x.put("html_url", a.getString("html_url"));
                g.getJSONArray("data").add(x);
            }
            return StubServer.page(new ArrayList<>(byDate.values()), r, 10);
        });
        m.put("hrms.userEstimate.judageTime", r -> PageCalls.canFill(r.user(), "risk"));

        // News and medical-exam reports.
        m.put("well.app.newsReport.newList", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (Object o : s.array("news.json")) {
                JSONObject n = (JSONObject) o;
                if (n.getString("newType").equals(r.str("newType"))) {
                    JSONObject x = n.clone();
                    x.remove("newContent");
                    out.add(x);
                }
            }
            return StubServer.pageOld(out, r, 15);
        });
        m.put("well.app.newsReport.content", r -> {
            for (Object o : s.array("news.json")) {
                if (((JSONObject) o).getString("newId").equals(r.str("newId"))) {
                    return o;
                }
            }
            throw new Fail("300101", "新闻不存在");
        });
        m.put("hrms.physicalExamination.list", r -> StubServer.page(r.user().list("exams"), r, 3));
        // An exam's showUrl; when the organisation's system does not answer, the body is {flag, msg}.
        s.paths.put("exam.html", r -> {
            for (User u : s.users.values()) {
                for (JSONObject e : u.list("exams")) {
                    if (e.getString("id").equals(r.str("id"))) {
                        return e.getString("result") == null
                                ? StubServer.Raw.html("{\"flag\":\"F\",\"msg\":\"体检机构系统连接超时，请稍后再试\"}")
                                : PageCalls.page("体检报告", "<p>体检日期：" + e.getString("examTime") + "</p><p>体检机构："
                                + e.getString("organName") + "</p><p>" + e.getString("result") + "</p>");
                    }
                }
            }
            throw new Fail("300101", "体检报告不存在");
        });
        // The articles of the dashboard (without their texts, which are pages).
        m.put("hrms.overseasInfo.list", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (Object o : s.array("articles.json")) {
                JSONObject x = ((JSONObject) o).clone();
                x.remove("cn");
                x.remove("en");
                out.add(x);
            }
            return out;
        });
    }

    /** An exam organisation's report for the user, newest exam first. */
    static void addExam(StubServer s, User u, String examTime, String organName, String result) {
        JSONObject e = new JSONObject(true);
        String id = String.valueOf(s.nextCode++);
        e.put("id", id);
        e.put("examTime", examTime);
        e.put("organName", organName);
        e.put("showUrl", "{base}h5/exam.html?id=" + id);
        e.put("result", result);
        List<JSONObject> list = u.list("exams");
        int at = 0;
        while (at < list.size() && list.get(at).getString("examTime").compareTo(examTime) > 0) {
            at++;
        }
        list.add(at, e);
    }

    // ------------------------------------------------------------------ food data

    static JSONObject foods(StubServer s) {
        return s.json("foods.json", JSONObject.class);
    }

    static JSONObject category(StubServer s, String id) {
        for (Object o : foods(s).getJSONArray("categories")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        throw new Fail("300302", "食物分类不存在");
    }

    static JSONObject food(StubServer s, String code) {
        for (Object c : foods(s).getJSONArray("categories")) {
            for (Object f : ((JSONObject) c).getJSONArray("foods")) {
                if (((JSONObject) f).getString("code").equals(code)) {
                    JSONObject x = ((JSONObject) f).clone();
                    x.put("category", ((JSONObject) c).getString("id"));
                    return x;
                }
            }
        }
        return null;
    }

    static boolean isBad(JSONObject food, String badTags) {
        for (String t : food.getString("bad").split(",")) {
            if (!t.isEmpty() && badTags != null && badTags.contains(t)) {
                return true;
            }
        }
        return false;
    }

    static String mealNo(String meal) {
        return "M01".equals(meal) ? "1" : "M02".equals(meal) ? "3" : "4";
    }

    static String names(JSONArray foods) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; foods != null && i < foods.size(); i++) {
            sb.append(i == 0 ? "" : "、").append(foods.getJSONObject(i).getString("foodName"));
        }
        return sb.toString();
    }

    /** The diet prescription in force; a default 1800 kcal one when none was made yet. */
    static JSONObject dietRx(User u) {
        if (!u.list("dietRx").isEmpty()) {
            return u.list("dietRx").get(0);
        }
        JSONObject rx = new JSONObject();
        rx.put("kcal", "1800");
        rx.put("bad", "");
        rx.put("elevel", 18);
        return rx;
    }

    static JSONObject mealChoice(User u, String date, String meal) {
        for (JSONObject c : u.list("mealChoice")) {
            if (c.getString("date").equals(date) && c.getString("mealType").equals(meal)) {
                return c;
            }
        }
        return null;
    }

    static JSONObject dietDay(User u, String date) {
        for (JSONObject d : u.list("dietDiary")) {
            if (d.getString("date").equals(date)) {
                return d;
            }
        }
        return null;
    }

    static double kcal(StubServer s, JSONObject day) {
        double k = 0;
        for (Object o : day.getJSONArray("foods")) {
            JSONObject f = (JSONObject) o;
            k += food(s, f.getString("code")).getIntValue("kcal") * f.getIntValue("grams") / 100.0;
        }
        return k;
    }

    static String urls(List<String> names) {
        List<String> out = new ArrayList<>();
        for (String n : names) {
            out.add(AccountCalls.fileUrl(n));
        }
        return String.join(",", out);
    }

    /**
     * One day of the food diary as FoodDiaryDiaryResponse reads it: per meal the foods (what was
     * saved, else the prescription's recipe for today), photos and recommended kcal per category.
     */
    static JSONObject diaryDay(StubServer s, User u, String date) {
        JSONObject day = dietDay(u, date);
        boolean saved = day != null && !day.getJSONArray("foods").isEmpty();
        JSONObject rx = u.list("dietRx").isEmpty() ? null : u.list("dietRx").get(0);
        JSONObject out = new JSONObject(true);
        out.put("ifElements", saved);
        out.put("elevel", rx == null ? 0 : rx.getIntValue("elevel"));
        for (Map.Entry<String, Object> e : foods(s).getJSONObject("meals").entrySet()) {
            JSONObject plan = (JSONObject) e.getValue();
            String name = plan.getString("name");
            JSONArray rows = new JSONArray();
            JSONArray reKcal = new JSONArray();
            double mealKcal = rx == null ? 0 : rx.getIntValue("kcal") * plan.getDoubleValue("share");
            for (Map.Entry<String, Object> split : plan.getJSONObject("split").entrySet()) {
                JSONObject k = new JSONObject();
                k.put("mcType", split.getKey());
                k.put("reKcal", Math.round(mealKcal * ((Number) split.getValue()).doubleValue()));
                reKcal.add(k);
                if (!saved && rx != null && date.equals(StubServer.today())) {
                    JSONObject f = null;
                    for (Object o : category(s, split.getKey()).getJSONArray("foods")) {
                        if (f == null && !isBad((JSONObject) o, rx.getString("bad"))) {
                            f = (JSONObject) o;
                        }
                    }
                    if (f != null) {
                        rows.add(row(f, split.getKey(), (int) Math.round(k.getDoubleValue("reKcal") * 100 / f.getIntValue("kcal"))));
                    }
                }
            }
            if (saved) {
                for (Object o : day.getJSONArray("foods")) {
                    JSONObject f = (JSONObject) o;
                    if (f.getString("meal").equals(e.getKey())) {
                        JSONObject food = food(s, f.getString("code"));
                        rows.add(row(food, food.getString("category"), f.getIntValue("grams")));
                    }
                }
            }
            JSONArray photos = day == null ? null : day.getJSONObject("photos").getJSONArray(e.getKey());
            List<String> names = new ArrayList<>();
            for (int i = 0; photos != null && i < photos.size(); i++) {
                names.add(photos.getString(i));
            }
            JSONObject meal = new JSONObject(true);
            meal.put(name + "Url", urls(names));
            meal.put(name + "Data", rows);
            meal.put("recommendKcal", reKcal);
            out.put(name, meal);
        }
        return out;
    }

    static JSONObject row(JSONObject f, String category, int grams) {
        JSONObject x = new JSONObject(true);
        x.put("newCode", f.getString("code"));
        x.put("newName", f.getString("name"));
        x.put("newWeight", String.valueOf(grams));
        x.put("oldCode", f.getString("code"));
        x.put("oldName", f.getString("name"));
        x.put("oldWeight", String.valueOf(grams));
        x.put("energyKcal", f.getString("kcal"));
        x.put("mcType", category);
        x.put("mcCount", "1");
        return x;
    }
}
