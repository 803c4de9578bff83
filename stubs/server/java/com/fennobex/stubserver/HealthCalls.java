// Part of the backend stand-in (see StubServer): health monitoring (readings saved and paged back,
// newest values, bound devices), sport (prescriptions, quiet heart rate, sport upload and report,
// sport diary) and the quiet-ECG upload.
package com.fennobex.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennobex.stubserver.StubServer.Fail;
import com.fennobex.stubserver.StubServer.Msg;
import com.fennobex.stubserver.StubServer.Req;
import com.fennobex.stubserver.StubServer.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

class HealthCalls {

    static void register(StubServer s) {
        Map<String, StubServer.Call> m = s.methods;
        Map<String, StubServer.Call> p = s.paths;

        // Readings: saved per user, newest first.
        m.put("hrms.healthMon.saveBloodPre", r -> {
            if (r.dbl("sbp") <= 0 || r.dbl("dbp") <= 0) {
                throw new Fail("300201", "收缩压和舒张压为必填项");
            }
            save(r, "bp", "sbp", "dbp", "heartRate");
            return new Msg("保存成功", null);
        });
        m.put("hrms.healthMon.saveBloodSug", r -> {
            double v = r.dbl("bloodSuger");
            if (v < 1.1 || v > 33.3) {
                throw new Fail("300202", "血糖值超出范围(1.1-33.3mmol/L)");
            }
            save(r, "bs", "bloodSuger");
            return new Msg("保存成功", null);
        });
        m.put("hrms.healthMon.saveBmi", r -> {
            if (r.dbl("weight") <= 0) {
                throw new Fail("300203", "体重不能为空");
            }
            if (r.dbl("weight") > 300) {
                throw new Fail("300203", "体重超出范围");
            }
            JSONObject o = save(r, "bmi", "weight", "height");
            double h = o.getDoubleValue("height") / 100;
            o.put("bmi", h > 0 ? Math.round(o.getDoubleValue("weight") / (h * h) * 10) / 10.0 : 0);
            return new Msg("保存成功", null);
        });
        m.put("hrms.healthMon.saveBodyFat", r -> {
            save(r, "bf", "fatRate", "weight", "muscle", "bones", "visceralLevel", "water", "heat", "protein",
                    "basalMet");
            return new Msg("保存成功", null);
        });
        m.put("hrms.healthMon.saveBloodFat", r -> {
            save(r, "bl", "hdl_c", "glu", "tc", "tg", "vldl_c", "ldl_c");
            return new Msg("保存成功", null);
        });
        m.put("hrms.healthMon.getBloodSugByTime", r -> StubServer.page(rows(r.user(), "bs", "bSug=bloodSuger"), r, 10));
        m.put("hrms.healthMon.getBloodBmiByTime", r -> StubServer.page(rows(r.user(), "bmi"), r, 10));
        m.put("hrms.healthMon.getBloodPreByTime", r -> StubServer.page(rows(r.user(), "bp", "hRate=heartRate"), r, 10));
        m.put("hrms.healthMon.getBodyFatByTime", r -> StubServer.page(rows(r.user(), "bf"), r, 10));
        m.put("hrms.healthMon.getNewestData", r -> {
            User u = r.user();
            JSONObject o = new JSONObject(true);
            o.put("bloodPre", first(rows(u, "bp", "hRate=heartRate")));
            o.put("bloodSug", first(rows(u, "bs", "bSug=bloodSuger")));
            o.put("bodyFat", first(rows(u, "bf")));
            o.put("bmi", first(rows(u, "bmi")));
            o.put("heartRate", first(rows(u, "hr", "hRate=heartRate")));
            return o;
        });
        // The older monitoring API: {pageNo, pageTotal, result[MonitorEntity]} of one reading type.
        m.put("well.app.userMonitor.get", r -> {
            String type = r.str("ptype", "BS");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : r.user().list("BP".equals(type) ? "bp" : "WT".equals(type) ? "bmi" : "bs")) {
                JSONObject e = new JSONObject(true);
                e.put("mDate", o.getString("entryTime"));
                e.put("envText", o.getString("testHj"));
                e.put("bs", o.getString("bloodSuger"));
                e.put("sbp", o.getString("sbp"));
                e.put("dbp", o.getString("dbp"));
                e.put("pulse", o.getString("heartRate"));
                e.put("weight", o.getString("weight"));
                e.put("height", o.getString("height"));
                out.add(e);
            }
            return StubServer.pageOld(out, r, 10);
        });
        m.put("well.app.userMonitor.upload", r -> {
            JSONObject mdata = JSONObject.parseObject(r.str("mdata", "{}"));
            JSONArray hr = mdata.getJSONArray("HR");
            for (int i = 0; hr != null && i < hr.size(); i++) {
                JSONObject o = hr.getJSONObject(i);
                o.put("entryTime", o.getString("mdate") == null ? StubServer.now() : o.getString("mdate"));
                // sent without a token: each reading names its user
                User u = r.token == null ? s.byCode(o.getString("userCode")) : r.user();
                if (u == null) {
                    throw new Fail(StubServer.EXPIRED, "登录已过期，请重新登录");
                }
                add(u.list("hr"), o);
            }
            return new Msg("上传成功", null);
        });
        p.put("userBmi", r -> {
            JSONObject o = new JSONObject(true);
            JSONObject b = first(rows(r.user(), "bmi"));
            o.put("height", b == null ? 0 : b.getDoubleValue("height"));
            o.put("weight", b == null ? 0 : b.getDoubleValue("weight"));
            o.put("bmi", b == null ? 0 : b.getDoubleValue("bmi"));
            return o;
        });

        // Bound devices.
        p.put("deviceIndicators", r -> s.json("devices.json", JSONObject.class).getJSONArray("indicators"));
        p.put("deviceBrands", r -> {
            JSONArray out = new JSONArray();
            for (Object o : s.json("devices.json", JSONObject.class).getJSONArray("brands")) {
                JSONObject b = (JSONObject) o;
                if (b.getString("indicatorId").equals(r.str("indicatorId"))) {
                    JSONObject x = new JSONObject(true);
                    x.put("brandModelId", b.getString("brandModelId"));
                    x.put("brandModel", b.getString("brandModel"));
                    out.add(x);
                }
            }
            return out;
        });
        p.put("deviceList", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject d : r.user().list("devices")) {
                if (r.str("indicator") == null || d.getString("indicatorId").equals(r.str("indicator"))) {
                    out.add(d);
                }
            }
            return out;
        });
        p.put("deviceAdd", r -> {
            User u = r.user();
            String deviceId = r.str("deviceId", "").trim();
            JSONObject brand = null;
            for (Object o : s.json("devices.json", JSONObject.class).getJSONArray("brands")) {
                if (((JSONObject) o).getString("brandModelId").equals(r.str("brandId"))) {
                    brand = (JSONObject) o;
                }
            }
            JSONObject res = new JSONObject();
            if (brand == null || !deviceId.matches(brand.getString("serial"))) {
                res.put("flag", "1");
                return res;
            }
            for (User other : s.users.values()) {
                for (JSONObject d : other.list("devices")) {
                    if (d.getString("deviceId").equals(deviceId)) {
                        res.put("flag", "2");
                        return res;
                    }
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("id", String.valueOf(s.nextCode++));
            d.put("deviceId", deviceId);
            d.put("brandModel", brand.getString("brandModel"));
            d.put("indicatorId", brand.getString("indicatorId"));
            u.list("devices").add(0, d);
            res.put("flag", "3");
            return res;
        });
        p.put("deviceDel", r -> {
            JSONObject res = new JSONObject();
            res.put("flag", r.user().list("devices").removeIf(d -> d.getString("id").equals(r.str("id"))) ? "2" : "1");
            return res;
        });

        // Sport prescriptions (made by the sport questionnaire, see PageCalls).
        m.put("hrms.userSport.list", r -> {
            User u = r.user();
            currentRx(s, u);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject rx : u.list("sportRx")) {
                JSONObject o = rx.clone();
                o.put("isPerform", isPerform(u, rx));
                out.add(o);
            }
            return StubServer.page(out, r, 10);
        });
        m.put("hrms.userSport.evalList", r -> today(s, r.user()));
        m.put("well.app.userSport.prescription.ecgParam", r -> today(s, r.user()));
        m.put("hrms.userSport.judageTime", r -> PageCalls.canFill(r.user(), "sport"));
        m.put("well.app.userSport.prescription.info", r -> {
            JSONObject rx = currentRx(s, r.user());
            if (rx == null) {
                throw new Fail("300101", "您还没有运动处方，请您先填写问卷");
            }
            return rx;
        });
        // Sent without token or userCode: the prescription id tells whose it is.
        m.put("well.app.userSport.prescription.plan", r -> {
            JSONObject rx = null;
            for (User u : s.users.values()) {
                for (JSONObject x : u.list("sportRx")) {
                    rx = x.getString("presId").equals(r.str("preId")) ? x : rx;
                }
            }
            if (rx == null) {
                throw new Fail("300101", "运动处方不存在");
            }
            rx.put("aerobicPlan", r.str("weeks", ""));
            return new Msg("保存成功", null);
        });
        m.put("hrms.userSport.hartRateUpload", r -> {
            User u = r.user();
            int hr = r.num("heartRate", 0);
            if (hr <= 0) {
                throw new Fail("300204", "心率数据不正确");
            }
            JSONObject o = new JSONObject(true);
            o.put("entryTime", StubServer.now());
            o.put("heartRate", hr);
            o.put("testHj", "静息");
            add(u.list("hr"), o);
            JSONObject rx = currentRx(s, u);
            int[] t = targetHr(u, hr, rx);
            if (rx != null) {
                rx.put("goalHeartRateMin", String.valueOf(t[0]));
                rx.put("goalHeartRateMax", String.valueOf(t[1]));
            }
            JSONObject d = new JSONObject(true);
            d.put("goalHeartRateMin", String.valueOf(t[0]));
            d.put("goalHeartRateMax", String.valueOf(t[1]));
            return d;
        });
        m.put("hrms.userSport.sportDataUpload", r -> sportUpload(s, r));
        m.put("well.app.userSport.prescription.ecgData", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject sp : r.user().list("sport")) {
                JSONObject e = new JSONObject(true);
                e.put("sportDate", sp.getString("entryTime"));
                e.put("sportTimes", sp.getString("sportMinutes"));
                e.put("avgHeart", sp.getString("aveHeart"));
                e.put("avgStep", sp.getString("aveStep"));
                e.put("totalStep", sp.getString("steps"));
                e.put("kcal", sp.getString("kcal"));
                e.put("distent", sp.getString("distance"));
                for (int i = 1; i <= 3; i++) {
                    e.put("heart" + i, sp.getString("heart" + i));
                    e.put("step" + i, sp.getString("step" + i));
                }
                out.add(e);
            }
            return StubServer.pageOld(out, r, 10);
        });

        // Sport diary: items of the day with the minutes recorded, its details, the list of days.
        m.put("hrms.userSport.getSportKcal", r -> {
            JSONObject day = diary(r.user(), r.str("diaryTime", StubServer.today()));
            JSONObject items = s.json("sport-items.json", JSONObject.class).clone();
            JSONObject out = new JSONObject(true);
            for (String t : new String[]{"typeL", "typeS"}) {
                JSONObject group = new JSONObject(true);
                for (Map.Entry<String, Object> sort : items.getJSONObject(t).entrySet()) {
                    JSONArray list = new JSONArray();
                    for (Object o : (JSONArray) sort.getValue()) {
                        JSONObject it = ((JSONObject) o).clone();
                        JSONObject rec = day == null ? null : day.getJSONObject("items").getJSONObject(it.getString("sportId"));
                        it.put("checked", rec != null);
                        it.put("sportTime", rec == null ? 0 : rec.getIntValue("min"));
                        it.put("sportKcal", rec == null ? 0 : rec.getDoubleValue("kcal"));
                        list.add(it);
                    }
                    group.put(sort.getKey(), list);
                }
                out.put(t, group);
            }
            return out;
        });
        m.put("hrms.userSport.saveSportDiary", r -> {
            User u = r.user();
            String date = r.str("diaryTime", StubServer.today());
            JSONObject day = new JSONObject(true);
            day.put("entryTime", date);
            day.put("weight", r.dbl("weight"));
            // Lines "id=kcal=min"; the calories are worked out here from the catalogue: kcal per
            // minute and kg, times the weight sent and the minutes, to two decimals.
            Map<String, Double> perMin = new java.util.HashMap<>();
            for (Object t : s.json("sport-items.json", JSONObject.class).values()) {
                for (Object sort : ((JSONObject) t).values()) {
                    for (Object it : (JSONArray) sort) {
                        perMin.put(((JSONObject) it).getString("sportId"), ((JSONObject) it).getDouble("kcal"));
                    }
                }
            }
            JSONObject items = new JSONObject(true);
            for (String line : r.str("diaryDetails", "").split("\n")) {
                String[] f = line.trim().split("=");
                if (f.length == 3 && perMin.containsKey(f[0])) {
                    JSONObject it = new JSONObject();
                    int min = (int) Double.parseDouble(f[2]);
                    it.put("kcal", Math.round(perMin.get(f[0]) * r.dbl("weight") * min * 100) / 100.0);
                    it.put("min", min);
                    items.put(f[0], it);
                }
            }
            day.put("items", items);
            u.list("sportDiary").removeIf(d -> d.getString("entryTime").equals(date));
            add(u.list("sportDiary"), day);
            return new Msg("保存成功", null);
        });
        m.put("hrms.userSport.getSportDiaryDetail", r -> {
            JSONObject day = diary(r.user(), r.str("diaryTime", StubServer.today()));
            JSONObject out = new JSONObject(true);
            out.put("ifEmpty", day == null || day.getJSONObject("items").isEmpty());
            JSONObject items = s.json("sport-items.json", JSONObject.class);
            for (String t : new String[]{"typeL", "typeS"}) {
                JSONObject group = new JSONObject(true);
                for (Map.Entry<String, Object> sort : items.getJSONObject(t).entrySet()) {
                    JSONArray list = new JSONArray();
                    for (Object o : (JSONArray) sort.getValue()) {
                        JSONObject it = (JSONObject) o;
                        JSONObject rec = day == null ? null : day.getJSONObject("items").getJSONObject(it.getString("sportId"));
                        if (rec != null) {
                            JSONObject x = new JSONObject(true);
                            x.put("sportName", it.getString("sportName"));
                            x.put("sportTime", rec.getIntValue("min"));
                            x.put("sportTKcal", rec.getDoubleValue("kcal"));
                            list.add(x);
                        }
                    }
                    group.put(sort.getKey(), list);
                }
                out.put(t, group);
            }
            return out;
        });
        m.put("hrms.userSport.sportDiaryList", r -> {
            List<JSONObject> out = new ArrayList<>();
            List<String> sports = new ArrayList<>();
            for (Object sort : s.json("sport-items.json", JSONObject.class).getJSONObject("typeS").values()) {
                for (Object it : (JSONArray) sort) {
                    sports.add(((JSONObject) it).getString("sportId"));
                }
            }
            for (JSONObject day : r.user().list("sportDiary")) {
                double[] sum = new double[4];
                for (Map.Entry<String, Object> e : day.getJSONObject("items").entrySet()) {
                    int k = sports.contains(e.getKey()) ? 2 : 0;
                    sum[k] += ((JSONObject) e.getValue()).getDoubleValue("kcal");
                    sum[k + 1] += ((JSONObject) e.getValue()).getIntValue("min");
                }
                JSONObject o = new JSONObject(true);
                o.put("entryTime", day.getString("entryTime"));
                o.put("energy", sum[0] + sum[2]);
                o.put("time", (int) (sum[1] + sum[3]));
                JSONObject l = new JSONObject();
                l.put("liefTEnergy", sum[0]);
                l.put("liefTTime", (int) sum[1]);
                JSONObject sp = new JSONObject();
                sp.put("sportTEnergy", sum[2]);
                sp.put("sportTTime", (int) sum[3]);
                o.put("typeL", l);
                o.put("typeS", sp);
                o.put("sport_diary_url", "{base}h5/sport-diary.html?date=" + day.getString("entryTime"));
                out.add(o);
            }
            return StubServer.page(out, r, 10);
        });
    }

    // ------------------------------------------------------------------ readings

    /** Saves a reading with testHj and entryTime (default now) and the given numeric fields. */
    static JSONObject save(Req r, String kind, String... keys) {
        JSONObject o = new JSONObject(true);
        o.put("entryTime", r.str("entryTime", StubServer.now()));
        o.put("testHj", r.str("testHj", ""));
        for (String k : keys) {
            double v = r.dbl(k);
            o.put(k, v == Math.rint(v) ? (Object) (long) v : (Object) v);
        }
        add(r.user().list(kind), o);
        return o;
    }

    /** Inserts keeping the list newest first by entryTime. */
    static void add(List<JSONObject> list, JSONObject o) {
        int i = 0;
        while (i < list.size() && list.get(i).getString("entryTime").compareTo(o.getString("entryTime")) > 0) {
            i++;
        }
        list.add(i, o);
    }

    /** The readings of a kind, with fields copied under the names a response reads ("to=from"). */
    static List<JSONObject> rows(User u, String kind, String... renames) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : u.list(kind)) {
            JSONObject c = o.clone();
            for (String rn : renames) {
                String[] f = rn.split("=");
                c.put(f[0], o.get(f[1]));
            }
            out.add(c);
        }
        return out;
    }

    static JSONObject first(List<JSONObject> l) {
        return l.isEmpty() ? null : l.get(0);
    }

    static JSONObject diary(User u, String date) {
        for (JSONObject d : u.list("sportDiary")) {
            if (d.getString("entryTime").equals(date)) {
                return d;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ sport prescriptions

    static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    /** Age, 40 when the birthday is not filled in. */
    static int age(User u) {
        int a = u.info.getIntValue("age");
        return a > 0 ? a : 40;
    }

    /** Target heart rate (Karvonen, 40 % to 60 % of the reserve) from the resting rate. */
    static int[] targetHr(User u, int rest, JSONObject rx) {
        int max = (int) (207 - 0.7 * age(u));
        double lo = rx == null ? 0.4 : rx.getDoubleValue("intensityMin");
        double hi = rx == null ? 0.6 : rx.getDoubleValue("intensityMax");
        return new int[]{(int) Math.round(rest + (max - rest) * lo), (int) Math.round(rest + (max - rest) * hi)};
    }

    /** A week's prescription from the questionnaire answers (exercise level 0 to 2). */
    static JSONObject newRx(StubServer s, User u, int level, int stage, Date start) {
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        c.add(Calendar.DAY_OF_MONTH, 6);
        JSONObject rx = new JSONObject(true);
        String id = String.valueOf(s.nextCode++);
        rx.put("presId", id);
        rx.put("level", level);
        rx.put("weekTimes", stage);
        rx.put("startDate", day(start));
        rx.put("endDate", day(c.getTime()));
        rx.put("disDate", day(start) + "~" + day(c.getTime()));
        rx.put("drId", 0);
        rx.put("intensityMin", 0.4 + 0.05 * Math.min(level + stage - 1, 4));
        rx.put("intensityMax", 0.6 + 0.05 * Math.min(level + stage - 1, 4));
        int minutes = 20 + 5 * Math.min(level + stage - 1, 4);
        int freq = 3 + Math.min(level, 2);
        rx.put("sportType", 1);
        rx.put("heatSportTime", "5");
        rx.put("sportTime", String.valueOf(minutes));
        rx.put("goalSportTime", String.valueOf(minutes));
        rx.put("arrangeSportTime", "5");
        rx.put("sportContTimeMin", String.valueOf(minutes));
        rx.put("sportContTimeMax", String.valueOf(minutes + 10));
        rx.put("sportFreMin", String.valueOf(freq));
        rx.put("sportFreMax", String.valueOf(freq + 1));
        rx.put("goalWalkMin", String.valueOf(100 + 10 * level));
        rx.put("goalWalkMax", String.valueOf(120 + 10 * level));
        int[] t = targetHr(u, 70, rx);
        rx.put("goalHeartRateMin", String.valueOf(t[0]));
        rx.put("goalHeartRateMax", String.valueOf(t[1]));
        double weight = u.list("bmi").isEmpty() ? 60 : u.list("bmi").get(0).getDoubleValue("weight");
        rx.put("aerobicExerciseEnergy", String.valueOf(Math.round(weight * minutes * freq * 5 * 0.0175)));
        rx.put("aerobicModeName", "快走或慢跑");
        rx.put("aerobicIntensityMin", rx.getString("goalWalkMin"));
        rx.put("aerobicIntensityMax", rx.getString("goalWalkMax"));
        rx.put("aerobicBeginTime", "5");
        rx.put("aerobicContinuedTime", String.valueOf(minutes));
        rx.put("aerobicEndTime", "5");
        rx.put("aerobicFreq", String.valueOf(freq));
        rx.put("aerobicPlan", freq >= 5 ? "1,2,3,4,5" : freq == 4 ? "1,2,4,5" : "1,3,5");
        rx.put("strengthModeName", "弹力带抗阻练习");
        rx.put("strengthRm", "60");
        rx.put("strengthModeGroups", "2");
        rx.put("strengthModeNumbers", "12");
        rx.put("strengthFreq", "2");
        rx.put("sport_url", "{base}h5/prescription.html?id=" + id);
        return rx;
    }

    /** The prescription of this week; a finished week is followed by the next stage. */
    static JSONObject currentRx(StubServer s, User u) {
        List<JSONObject> l = u.list("sportRx");
        if (l.isEmpty()) {
            return null;
        }
        JSONObject last = l.get(0);
        if (last.getString("endDate").compareTo(StubServer.today()) < 0) {
            last = newRx(s, u, last.getIntValue("level"), last.getIntValue("weekTimes") + 1, new Date());
            l.add(0, last);
        }
        return last;
    }

    /** 4 in progress, 1 done (enough sessions), 2 expired. */
    static int isPerform(User u, JSONObject rx) {
        int done = 0;
        for (JSONObject sp : u.list("sport")) {
            String d = sp.getString("entryTime").substring(0, 10);
            if (d.compareTo(rx.getString("startDate")) >= 0 && d.compareTo(rx.getString("endDate")) <= 0) {
                done++;
            }
        }
        if (done >= rx.getIntValue("sportFreMin")) {
            return 1;
        }
        return rx.getString("endDate").compareTo(StubServer.today()) < 0 ? 2 : 4;
    }

    static Object today(StubServer s, User u) {
        JSONObject rx = currentRx(s, u);
        if (rx == null) {
            return null;
        }
        JSONObject o = rx.clone();
        int done = 0;
        for (JSONObject sp : u.list("sport")) {
            if (sp.getString("entryTime").startsWith(StubServer.today())) {
                done = 1;
            }
        }
        o.put("comFlag", done);
        return o;
    }

    /** Stores one sport run and answers its report against the prescription's targets. */
    static Object sportUpload(StubServer s, Req r) {
        User u = r.user();
        JSONObject rx = currentRx(s, u);
        int hrMin = rx == null ? 0 : rx.getIntValue("goalHeartRateMin");
        int hrMax = rx == null ? 999 : rx.getIntValue("goalHeartRateMax");
        int stMin = rx == null ? 0 : rx.getIntValue("goalWalkMin");
        int stMax = rx == null ? 999 : rx.getIntValue("goalWalkMax");
        JSONArray minutes = r.biz.getJSONArray("sportDataUploads");
        int n = minutes == null ? 0 : minutes.size();
        int[] heart = new int[3];
        int[] step = new int[3];
        long hSum = 0;
        long sSum = 0;
        for (int i = 0; i < n; i++) {
            int h = minutes.getJSONObject(i).getIntValue("heart");
            int st = minutes.getJSONObject(i).getIntValue("steps");
            hSum += h;
            sSum += st;
            heart[h < hrMin ? 0 : h > hrMax ? 2 : 1]++;
            step[st < stMin ? 0 : st > stMax ? 2 : 1]++;
        }
        JSONObject sp = new JSONObject(true);
        sp.putAll(r.biz);
        sp.remove("sportDataUploads");
        sp.put("minutes", minutes);
        sp.put("entryTime", StubServer.now());
        sp.put("sportMinutes", String.valueOf(n));
        sp.put("aveHeart", n == 0 ? r.num("sportHeartAverage", 0) : (int) (hSum / n));
        sp.put("aveStep", n == 0 ? 0 : (int) (sSum / n));
        for (int i = 0; i < 3; i++) {
            sp.put("heart" + (i + 1), String.valueOf(heart[i]));
            sp.put("step" + (i + 1), String.valueOf(step[i]));
        }
        add(u.list("sport"), sp);
        if (r.num("sportHeartAverage", 0) > 0) {
            JSONObject hr = new JSONObject(true);
            hr.put("entryTime", sp.getString("entryTime"));
            hr.put("heartRate", r.num("sportHeartAverage", 0));
            hr.put("testHj", "运动");
            add(u.list("hr"), hr);
        }
        JSONObject d = new JSONObject(true);
        d.put("aveHeart", sp.getIntValue("aveHeart"));
        d.put("aveStep", sp.getIntValue("aveStep"));
        d.put("staHeart", n == 0 ? 0 : heart[1] / (float) n);
        d.put("staStep", n == 0 ? 0 : step[1] / (float) n);
        d.put("staTime", heart[1]);
        return d;
    }

}
