// Part of the backend stand-in (see StubServer): the web pages — questionnaires (health risk,
// sport, diet, seasonal care, TCM constitution) and what their answers make (assessment reports,
// sport and diet prescriptions), the report and prescription pages, articles.
package com.fennobex.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennobex.stubserver.StubServer.Fail;
import com.fennobex.stubserver.StubServer.Raw;
import com.fennobex.stubserver.StubServer.Req;
import com.fennobex.stubserver.StubServer.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class PageCalls {

    static void register(StubServer s) {
        Map<String, StubServer.Call> p = s.paths;
        // yun questionnaire: ...riskQuestion.html?...&userCode=..&token=..&typeCode=0&reportCode=hbp
        p.put("riskQuestion.html", r -> form(s, r, "risk", r.str("reportCode", ""), null));
        // questionnaire by type (risk, sport, dietary, 0 seasonal care, 1 TCM): question.html?type=sport&...
        p.put("question.html", r -> form(s, r, r.str("type", "risk"), r.str("reportCode", ""), null));
        p.put("assessSubmit", r -> submit(s, r));
        p.put("report.html", r -> report(s, r));
        // Free chat with one peer: chat.html?userCode=..&token=..&receiveCode=<peer's user code>
        p.put("chat.html", r -> chat(s, r));
        p.put("chatSend", r -> {
            String text = r.str("text", "").trim();
            if (!text.isEmpty()) {
                chatAdd(s, r.user().code(), r.str("receiveCode", ""), text, null);
            }
            return chat(s, r);
        });
        p.put("prescription.html", r -> {
            for (JSONObject rx : r.user().list("sportRx")) {
                if (rx.getString("presId").equals(r.str("id"))) {
                    return page("运动处方", "<p>第" + rx.get("weekTimes") + "阶段（" + rx.get("disDate") + "）</p>"
                            + "<p>运动方式：" + rx.get("aerobicModeName") + "，每周" + rx.get("aerobicFreq") + "次</p>"
                            + "<p>每次：热身" + rx.get("heatSportTime") + "分钟，运动" + rx.get("sportTime")
                            + "分钟，放松" + rx.get("arrangeSportTime") + "分钟</p>"
                            + "<p>目标心率：" + rx.get("goalHeartRateMin") + "~" + rx.get("goalHeartRateMax") + "次/分，"
                            + "目标步频：" + rx.get("goalWalkMin") + "~" + rx.get("goalWalkMax") + "步/分</p>"
                            + "<p>力量练习：" + rx.get("strengthModeName") + "，" + rx.get("strengthModeGroups") + "组×"
                            + rx.get("strengthModeNumbers") + "次，每周" + rx.get("strengthFreq") + "次</p>"
                            + "<p>本周运动消耗目标：" + rx.get("aerobicExerciseEnergy") + " kcal</p>" + back());
                }
            }
            throw new Fail("300101", "运动处方不存在");
        });
        p.put("diet.html", r -> {
            for (JSONObject rx : r.user().list("dietRx")) {
                if (rx.getString("id").equals(r.str("id"))) {
                    StringBuilder b = new StringBuilder("<p>每日推荐摄入：" + rx.get("kcal") + " kcal</p>");
                    for (Map.Entry<String, Object> e : FoodNewsCalls.foods(s).getJSONObject("meals").entrySet()) {
                        JSONObject meal = (JSONObject) e.getValue();
                        b.append("<p>").append(MEALS[Integer.parseInt(e.getKey())]).append("：约")
                                .append(Math.round(rx.getIntValue("kcal") * meal.getDoubleValue("share"))).append(" kcal（");
                        for (String c : meal.getJSONObject("split").keySet()) {
                            b.append(FoodNewsCalls.category(s, c).getString("name")).append(' ');
                        }
                        b.append("）</p>");
                    }
                    String bad = rx.getString("bad");
                    b.append("<p>").append(bad.isEmpty() ? "无特别忌口。" : "请少吃："
                            + (bad.contains("salt") ? "高盐食物 " : "") + (bad.contains("sugar") ? "高糖食物 " : "")
                            + (bad.contains("fat") ? "高脂油炸食物" : "")).append("</p>");
                    return page("膳食处方", b + back());
                }
            }
            throw new Fail("300101", "膳食处方不存在");
        });
        p.put("sport-diary.html", r -> {
            JSONObject day = HealthCalls.diary(r.user(), r.str("date", StubServer.today()));
            StringBuilder b = new StringBuilder();
            JSONObject items = s.json("sport-items.json", JSONObject.class);
            for (String t : new String[]{"typeL", "typeS"}) {
                for (Object sort : items.getJSONObject(t).values()) {
                    for (Object o : (JSONArray) sort) {
                        JSONObject it = (JSONObject) o;
                        JSONObject rec = day == null ? null : day.getJSONObject("items").getJSONObject(it.getString("sportId"));
                        if (rec != null) {
                            b.append("<p>").append(it.getString("sportName")).append("：").append(rec.get("min"))
                                    .append("分钟，").append(String.format("%.1f", rec.getDoubleValue("kcal"))).append(" kcal</p>");
                        }
                    }
                }
            }
            return page("运动日记 " + r.str("date", ""), b.length() == 0 ? "<p>当天没有记录</p>" : b.toString());
        });
        // Articles: ...ylanyx/detail.html?gdcode=A001&original=0 (1 = English)
        p.put("detail.html", r -> {
            for (Object o : s.array("articles.json")) {
                JSONObject a = (JSONObject) o;
                if (a.getString("gdcode").equals(r.str("gdcode"))) {
                    boolean en = "1".equals(r.str("original"));
                    return page(a.getString(en ? "trans_title" : "title"), a.getString(en ? "en" : "cn"));
                }
            }
            throw new Fail("300101", "文章不存在");
        });
    }

    static final String[] MEALS = {"", "早餐", "加餐", "午餐", "晚餐"};

    static Raw page(String title, String body) {
        return Raw.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head>\n"
                + "<body style=\"font-family:sans-serif;padding:12px;line-height:1.6\">\n<h3>" + title + "</h3>\n"
                + body + "\n</body></html>\n");
    }

    static String back() {
        return "<p><button onclick=\"if(window.MyJSObject&&MyJSObject.toReportList){MyJSObject.toReportList()}"
                + "else{history.back()}\">返回列表</button></p>";
    }

    /** Whether the questionnaire of the type may be filled now: once a day. */
    static boolean canFill(User u, String type) {
        return !StubServer.today().equals(u.state.getString("filled." + type));
    }

    // ------------------------------------------------------------------ chat

    @SuppressWarnings("unchecked")
    static List<JSONObject> messages(StubServer s) {
        return (List<JSONObject>) s.data.computeIfAbsent("chat", k -> new ArrayList<JSONObject>());
    }

    static void chatAdd(StubServer s, String from, String to, String text, String link) {
        JSONObject msg = new JSONObject(true);
        msg.put("from", from);
        msg.put("to", to);
        msg.put("text", text);
        msg.put("link", link);
        msg.put("time", StubServer.now());
        messages(s).add(msg);
    }

    /** The peer of a chat by user code: a health manager of the directory, else a user. */
    static JSONObject peer(StubServer s, String code) {
        JSONObject o = new JSONObject();
        for (JSONObject d : YunCalls.directory(s)) {
            if (code.equals(d.getString("docUserCode"))) {
                o.put("name", d.getString("docname"));
                o.put("docId", d.getIntValue("id"));
                return o;
            }
        }
        User u = s.byCode(code);
        if (u == null) {
            throw new Fail("300101", "用户不存在");
        }
        String name = u.info.getString("realName");
        o.put("name", name == null || name.isEmpty() ? u.info.getString("userName") : name);
        return o;
    }

    static Object chat(StubServer s, Req r) {
        String me = r.user().code();
        String other = r.str("receiveCode", "");
        JSONObject peer = peer(s, other);
        StringBuilder b = new StringBuilder();
        if (peer.containsKey("docId")) {
            b.append("<p><a href=\"javascript:MyJSObject.toDoctorPage(").append(peer.getIntValue("docId"))
                    .append(")\">查看主页</a></p>\n");
        }
        for (JSONObject m : messages(s)) {
            boolean mine = me.equals(m.getString("from")) && other.equals(m.getString("to"));
            if (mine || other.equals(m.getString("from")) && me.equals(m.getString("to"))) {
                b.append("<p style=\"text-align:").append(mine ? "right" : "left").append("\"><small>")
                        .append(m.getString("time")).append("</small><br>").append(esc(m.getString("text")));
                if (m.getString("link") != null) {
                    b.append("<br><a href=\"").append(m.getString("link").replace("\"", "")).append("\">查看</a>");
                }
                b.append("</p>\n");
            }
        }
        b.append("<form method=\"post\" action=\"chatSend\">\n");
        hidden(b, "userCode", me);
        hidden(b, "token", r.token == null ? "" : r.token);
        hidden(b, "receiveCode", other);
        b.append("<p><input name=\"text\" style=\"width:70%\"> <button type=\"submit\">发送</button></p>\n</form>");
        return page(peer.getString("name"), b.toString());
    }

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ questionnaires

    static Object form(StubServer s, Req r, String type, String reportCode, String error) {
        User u = r.user();
        JSONObject q = s.json("questionnaire.json", JSONObject.class);
        JSONArray names = q.getJSONObject("types").getJSONArray(type);
        if (names == null) {
            throw new Fail("300101", "问卷不存在");
        }
        String title = q.getJSONObject("titles").getString(type);
        if ("risk".equals(type) && !reportCode.isEmpty()) {
            title = q.getJSONObject("reports").getString(reportCode) + "风险评估";
        }
        StringBuilder b = new StringBuilder();
        if (error != null) {
            b.append("<p style=\"color:#d33\">").append(error).append("</p>\n");
        }
        b.append("<form id=\"f\" method=\"post\" action=\"assessSubmit\">\n");
        hidden(b, "type", type);
        hidden(b, "reportCode", reportCode);
        hidden(b, "userCode", u.code());
        hidden(b, "token", r.token == null ? "" : r.token);
        for (Object n : names) {
            String name = (String) n;
            JSONObject qq = q.getJSONObject("questions").getJSONObject(name);
            String val = r.p.get(name);
            b.append("<p>").append(qq.getString("text")).append("<br>");
            if (qq.containsKey("number")) {
                b.append("<input type=\"number\" step=\"any\" name=\"").append(name).append("\" value=\"")
                        .append(val == null ? "" : val.replaceAll("[^0-9.]", "")).append("\">");
            } else {
                boolean multi = qq.containsKey("multi");
                JSONArray opts = qq.getJSONArray(multi ? "multi" : "options");
                for (int i = 0; i < opts.size(); i++) {
                    b.append("<label><input type=\"").append(multi ? "checkbox" : "radio").append("\" name=\"")
                            .append(multi ? name + i : name).append("\" value=\"").append(multi ? "1" : String.valueOf(i))
                            .append("\"").append((multi ? r.p.get(name + i) != null : String.valueOf(i).equals(val))
                                    ? " checked" : "").append("> ").append(opts.getString(i)).append("</label> ");
                }
            }
            b.append("</p>\n");
        }
        b.append("<p><button type=\"submit\">提交</button></p>\n</form>\n");
        // The app's back key calls tempSave(): keep the draft and leave the questionnaire.
        b.append("<script>\nvar f = document.getElementById('f');\n"
                + "var d = JSON.parse(localStorage.getItem('draft-" + type + reportCode + "') || '{}');\n"
                + "for (var k in d) { var e = f.elements[k]; if (e && e.type == 'number') e.value = d[k]; }\n"
                + "function tempSave() {\n  var o = {};\n  for (var i = 0; i < f.elements.length; i++) {"
                + " var e = f.elements[i]; if (e.type == 'number') o[e.name] = e.value; }\n"
                + "  localStorage.setItem('draft-" + type + reportCode + "', JSON.stringify(o));\n"
                + "  if (window.MyJSObject && MyJSObject.backToHealthEval) MyJSObject.backToHealthEval(); else history.back();\n"
                + "}\n</script>");
        return page(title, b.toString());
    }

    static void hidden(StringBuilder b, String name, String value) {
        b.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                .append(value.replace("\"", "")).append("\">\n");
    }

    /** Checks the answers; makes the type's reports or prescription; answers a page that hands on to the app. */
    static Object submit(StubServer s, Req r) {
        User u = r.user();
        String type = r.str("type", "risk");
        String reportCode = r.str("reportCode", "");
        JSONObject q = s.json("questionnaire.json", JSONObject.class);
        JSONArray names = q.getJSONObject("types").getJSONArray(type);
        if (names == null) {
            throw new Fail("300101", "问卷不存在");
        }
        JSONObject a = new JSONObject(true);
        for (Object n : names) {
            String name = (String) n;
            JSONObject qq = q.getJSONObject("questions").getJSONObject(name);
            if (qq.containsKey("number")) {
                JSONArray range = qq.getJSONArray("number");
                double v = r.dbl(name);
                if (v < range.getDoubleValue(0) || v > range.getDoubleValue(1)) {
                    return form(s, r, type, reportCode, "请正确填写：" + qq.getString("text"));
                }
                a.put(name, v);
            } else if (qq.containsKey("multi")) {
                List<String> chosen = new ArrayList<>();
                for (int i = 0; i < qq.getJSONArray("multi").size(); i++) {
                    if (r.p.get(name + i) != null) {
                        chosen.add(qq.getJSONArray("multi").getString(i));
                    }
                }
                a.put(name, String.join(",", chosen));
            } else {
                if (r.p.get(name) == null) {
                    return form(s, r, type, reportCode, "请选择：" + qq.getString("text"));
                }
                a.put(name, r.num(name, 0));
            }
        }
        u.state.put("filled." + type, StubServer.today());
        if (a.containsKey("height") && a.containsKey("weight")) {
            JSONObject b = new JSONObject(true);
            b.put("entryTime", StubServer.now());
            b.put("testHj", "问卷");
            b.put("weight", a.getDoubleValue("weight"));
            b.put("height", a.getDoubleValue("height"));
            double h = a.getDoubleValue("height") / 100;
            b.put("bmi", Math.round(a.getDoubleValue("weight") / (h * h) * 10) / 10.0);
            HealthCalls.add(u.list("bmi"), b);
        }
        String next;
        if ("sport".equals(type)) {
            int level = a.getIntValue("heart") == 1 || a.getIntValue("joint") == 2 ? 0 : a.getIntValue("exercise");
            JSONObject rx = HealthCalls.newRx(s, u, level, 1, new Date());
            for (JSONObject old : u.list("sportRx")) {
                if (old.getString("endDate").compareTo(StubServer.today()) >= 0) {
                    old.put("endDate", StubServer.today());
                }
            }
            u.list("sportRx").add(0, rx);
            next = rx.getString("sport_url");
        } else if ("dietary".equals(type)) {
            JSONObject rx = dietRx(s, a);
            u.list("dietRx").add(0, rx);
            next = rx.getString("diet_url");
        } else {
            String sid = String.valueOf(s.nextCode++);
            List<String> codes = new ArrayList<>();
            if ("0".equals(type) || "1".equals(type)) {
                codes.add("0".equals(type) ? "season" : "tcm");
            } else if (reportCode.isEmpty()) {
                for (Object c : q.getJSONArray("comprehensive")) {
                    codes.add((String) c);
                }
            } else {
                codes.add(reportCode);
            }
            int at = 0;
            for (String code : codes) {
                JSONObject rec = new JSONObject(true);
                String id = String.valueOf(s.nextCode++);
                rec.put("id", id);
                rec.put("sid", sid);
                rec.put("riskDate", StubServer.today());
                rec.put("reportCode", code);
                rec.put("html_url", "{base}h5/report.html?id=" + id);
                rec.put("answers", a);
                rec.put("createtime", StubServer.now());
                if ("season".equals(code) || "tcm".equals(code)) {
                    rec.put("name", q.getJSONObject("titles").getString(type));
                    rec.put("result", "tcm".equals(code) ? tcm(a) : season(a));
                } else {
                    rec.put("name", q.getJSONObject("reports").getString(code));
                    int level = level(points(code, a, u));
                    rec.put("level", level);
                    rec.put("result", "您的" + rec.getString("name") + "评估结果为："
                            + q.getJSONArray("levels").getString(level) + "。" + q.getJSONObject("advice").getString(code));
                }
                u.list("assess").add(at++, rec);
            }
            next = "{base}h5/report.html?sid=" + sid;
        }
        return page("提交成功", "<p>问卷已提交。</p><p><a id=\"next\" href=\"" + next + "\">查看结果</a></p>\n<script>\n"
                + "var url = document.getElementById('next').href;\n"
                + "if (window.MyJSObject && MyJSObject.goToReport && '" + type + "' == 'risk') MyJSObject.goToReport(url);\n"
                + "else if (window.MyJSObject && MyJSObject.toReportList) MyJSObject.toReportList();\n</script>");
    }

    static Object report(StubServer s, Req r) {
        User u = r.user();
        StringBuilder b = new StringBuilder();
        String title = null;
        for (JSONObject rec : u.list("assess")) {
            if (rec.getString("id").equals(r.str("id")) || rec.getString("sid").equals(r.str("sid"))) {
                title = title == null ? rec.getString("name") + "评估报告" : "健康综合评估报告";
                b.append("<h4>").append(rec.getString("name")).append("</h4><p>").append(rec.getString("result"))
                        .append("</p>\n");
            }
        }
        if (title == null) {
            throw new Fail("300101", "报告不存在");
        }
        return page(title, "<p>评估日期：" + StubServer.today() + "</p>\n" + b);
    }

    // ------------------------------------------------------------------ scoring

    static boolean has(JSONObject a, String key, String item) {
        return ("," + a.getString(key) + ",").contains("," + item + ",");
    }

    /** Risk points of one report from the answers, the age and the gender. */
    static int points(String code, JSONObject a, User u) {
        int age = HealthCalls.age(u);
        boolean male = u.info.getIntValue("gender") != 2;
        double h = a.getDoubleValue("height") / 100;
        double bmi = a.getDoubleValue("weight") / (h * h);
        double sbp = a.getDoubleValue("sbp");
        double dbp = a.getDoubleValue("dbp");
        double glu = a.getDoubleValue("glucose");
        double tc = a.getDoubleValue("tc");
        int smoke = a.getIntValue("smoke");
        int drink = a.getIntValue("drink");
        int ex = a.getIntValue("exercise");
        boolean bigWaist = a.getDoubleValue("waist") >= (male ? 90 : 85);
        int n = 0;
        switch (code) {
            case "hbp":
                n = (sbp >= 140 || dbp >= 90 ? 3 : sbp >= 130 || dbp >= 85 ? 1 : 0) + (has(a, "family", "高血压") ? 1 : 0)
                        + (has(a, "diet", "口味偏咸") ? 1 : 0) + (bmi >= 28 ? 1 : 0) + (age >= 55 ? 1 : 0);
                break;
            case "diab":
                n = (glu >= 7 ? 4 : glu >= 6.1 ? 2 : 0) + (has(a, "family", "糖尿病") ? 1 : 0) + (bmi >= 24 ? 1 : 0)
                        + (ex == 0 ? 1 : 0) + (age >= 45 ? 1 : 0) + (has(a, "diet", "爱吃甜食") ? 1 : 0);
                break;
            case "chd":
                n = (smoke == 2 ? 2 : 0) + (sbp >= 140 ? 1 : 0) + (tc >= 6.2 ? 2 : tc >= 5.2 ? 1 : 0)
                        + (has(a, "family", "冠心病") ? 1 : 0) + (age >= (male ? 55 : 65) ? 1 : 0) + (glu >= 7 ? 1 : 0);
                break;
            case "stroke":
                n = (sbp >= 160 ? 3 : sbp >= 140 ? 2 : 0) + (smoke == 2 ? 1 : 0) + (has(a, "family", "脑卒中") ? 1 : 0)
                        + (age >= 60 ? 1 : 0) + (glu >= 7 ? 1 : 0);
                break;
            case "bf":
                n = (tc >= 6.2 ? 3 : tc >= 5.2 ? 2 : 0) + (has(a, "diet", "爱吃油炸食品") ? 1 : 0) + (bmi >= 28 ? 1 : 0)
                        + (ex == 0 ? 1 : 0);
                break;
            case "bmi":
                n = (bmi >= 28 ? 4 : bmi >= 24 ? 2 : 0) + (bigWaist ? 1 : 0);
                break;
            case "ms":
                int c = (bigWaist ? 1 : 0) + (sbp >= 130 || dbp >= 85 ? 1 : 0) + (glu >= 6.1 ? 1 : 0) + (tc >= 5.2 ? 1 : 0);
                n = c >= 3 ? 4 : c == 2 ? 2 : c;
                break;
            case "lung":
            case "ngd":
                n = (smoke == 2 ? 3 : smoke) + (age >= 50 ? 1 : 0) + ("lung".equals(code) && has(a, "family", "肿瘤") ? 1 : 0);
                break;
            case "bc":
            case "pc":
                n = (has(a, "family", "肿瘤") ? 2 : 0) + (age >= ("pc".equals(code) ? 50 : 45) ? 2 : 0) + (bmi >= 28 ? 1 : 0);
                break;
            case "gzss":
                n = (!male && age >= 50 ? 2 : 0) + (age >= 65 ? 2 : 0) + (bmi < 18.5 ? 1 : 0) + (smoke == 2 ? 1 : 0)
                        + (drink == 2 ? 1 : 0);
                break;
            default: // life, gszn
                n = smoke + drink + (2 - ex) + a.getString("diet").split(",").length - (a.getString("diet").isEmpty() ? 1 : 0);
                break;
        }
        return n;
    }

    static int level(int points) {
        return points <= 1 ? 0 : points <= 3 ? 1 : 2;
    }

    static String tcm(JSONObject a) {
        String[] keys = {"tired", "cold", "heat", "damp", "mood"};
        String[] types = {"气虚质", "阳虚质", "阴虚质", "痰湿质", "气郁质"};
        String[] advice = {"宜多食山药、大枣，避免过度劳累。", "宜温补，注意保暖，少吃生冷。", "宜滋阴，少吃辛辣，保证睡眠。",
                "宜清淡饮食，控制体重，多运动。", "宜舒畅情志，多参加户外和社交活动。"};
        int best = -1;
        for (int i = 0; i < keys.length; i++) {
            if (a.getIntValue(keys[i]) > 0 && (best < 0 || a.getIntValue(keys[i]) > a.getIntValue(keys[best]))) {
                best = i;
            }
        }
        return best < 0 ? "您的体质为平和质，请保持良好的生活习惯。" : "您的体质倾向于" + types[best] + "。" + advice[best];
    }

    static String season(JSONObject a) {
        int month = Integer.parseInt(StubServer.today().substring(5, 7));
        String[] seasons = {"冬季宜早睡晚起，注意保暖，适当进补。", "春季宜早睡早起，多到户外活动，饮食宜清淡。",
                "夏季宜晚睡早起，适当午休，多饮水，少吃生冷。", "秋季宜早睡早起，滋阴润燥，多吃梨、百合。"};
        StringBuilder b = new StringBuilder(seasons[(month % 12) / 3]);
        if (a.getIntValue("cold") > 0) {
            b.append("您有怕冷表现，注意腰腹和足部保暖。");
        }
        if (a.getIntValue("heat") > 0) {
            b.append("您有内热表现，少吃辛辣煎炸。");
        }
        if (a.getIntValue("sleep") > 0) {
            b.append("睡前避免使用手机，保持规律作息。");
        }
        if (a.getIntValue("appetite") > 0) {
            b.append("饮食定时定量，少食多餐。");
        }
        return b.toString();
    }

    /** Diet prescription: ideal weight × kcal per kg by activity, less for overweight; foods to limit. */
    static JSONObject dietRx(StubServer s, JSONObject a) {
        double h = a.getDoubleValue("height");
        double bmi = a.getDoubleValue("weight") / (h * h / 10000);
        int perKg = new int[]{30, 35, 40}[a.getIntValue("activity")] - (bmi >= 24 ? 5 : 0);
        int kcal = (int) Math.round((h - 105) * perKg / 100.0) * 100;
        String tags = a.getString("disease") + "," + a.getString("diet");
        JSONObject rx = new JSONObject(true);
        String id = String.valueOf(s.nextCode++);
        rx.put("id", id);
        rx.put("riskTime", StubServer.today());
        rx.put("kcal", String.valueOf(kcal));
        rx.put("elevel", kcal / 100);
        rx.put("drId", "0");
        rx.put("bad", (tags.contains("高血压") || tags.contains("偏咸") ? "salt," : "")
                + (tags.contains("糖尿病") || tags.contains("甜食") ? "sugar," : "")
                + (tags.contains("血脂") || tags.contains("油炸") ? "fat," : ""));
        rx.put("diet_url", "{base}h5/diet.html?id=" + id);
        return rx;
    }
}
