// Part of the backend stand-in (see StubServer): yun calls — banners and health tools, the
// health-manager (doctor) directory, follows and fans, chat settings and reports, system notices,
// certification applications and their audit, feedback.
package com.fennobex.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennobex.stubserver.StubServer.Fail;
import com.fennobex.stubserver.StubServer.Msg;
import com.fennobex.stubserver.StubServer.Req;
import com.fennobex.stubserver.StubServer.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class YunCalls {

    static void register(StubServer s) {
        Map<String, StubServer.Call> m = s.methods;

        m.put("hrms.front.getOnlineBanners", r -> s.array("banners.json"));
        m.put("hrms.front.getHealthTools", r -> s.array("tools.json"));

        // Health managers.
        m.put("hrms.doctorFromUser.getDoctorRandomList", r -> random(s, r.user(), r.num("rows", 12)));
        m.put("hrms.doctorFromUser.docsForReportRandom", r -> random(s, r.user(), 4));
        m.put("hrms.doctorFromUser.getDoctorList", r -> StubServer.page(doctors(s, r.user()), r, 10));
        m.put("hrms.doctorFromUser.getDocsForShareReport", r -> StubServer.page(doctors(s, r.user()), r, 10));
        m.put("hrms.doctorFromUser.getDoctorDetail", r -> {
            User u = r.user();
            int id = r.num("id", u.info.getIntValue("docId"));
            for (JSONObject d : doctors(s, u)) {
                if (d.getIntValue("id") == id) {
                    return d;
                }
            }
            throw new Fail("200001", "健康管理师不存在");
        });

        // Follows and fans.
        m.put("hrms.freeChat.switchConcern", r -> {
            follow(s, r.user(), r.num("passiveuser", 0), "0".equals(r.str("concern")));
            return new Msg("0".equals(r.str("concern")) ? "关注成功" : "已取消关注", null);
        });
        m.put("hrms.freeChat.concernAndShare", r -> {
            User u = r.user();
            int id = r.num("passiveuser", 0);
            follow(s, u, id, true);
            JSONObject share = new JSONObject(true);
            share.put("passiveuser", id);
            share.put("shareType", r.str("shareType"));
            share.put("shareTitle", r.str("shareTitle"));
            share.put("shareContent", r.str("shareContent"));
            share.put("createtime", StubServer.now());
            u.list("shares").add(0, share);
            PageCalls.chatAdd(s, u.code(), doctor(s, u, id).getString("docUserCode"), r.str("shareTitle", ""),
                    r.str("shareContent"));
            return new Msg("分享成功", null);
        });
        m.put("hrms.freeChat.getConcernNum", r -> {
            User u = r.user();
            JSONObject o = new JSONObject(true);
            o.put("concern", u.list("follows").size());
            List<JSONObject> fans = fans(s, u);
            int inc = 0;
            for (JSONObject f : fans) {
                if (f.getLongValue("time") > u.state.getLongValue("fansSeen")) {
                    inc++;
                }
            }
            o.put("fans", fans.size());
            o.put("fansIncrease", inc);
            return o;
        });
        m.put("hrms.freeChat.getConcernList", r -> {
            User u = r.user();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : u.list("follows")) {
                JSONObject d = doctor(s, u, f.getIntValue("id"));
                if (d != null) {
                    JSONObject o = new JSONObject(true);
                    o.put("id", d.get("id"));
                    o.put("regCode", d.get("regCode"));
                    o.put("docname", d.get("docname"));
                    o.put("doccareer", d.get("doccareer"));
                    o.put("docphoto", d.get("docphoto"));
                    o.put("concern", 0);
                    out.add(o);
                }
            }
            return StubServer.page(out, r, 10);
        });
        m.put("hrms.freeChat.getFansList", r -> {
            User u = r.user();
            u.state.put("fansSeen", System.currentTimeMillis());
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : fans(s, u)) {
                User fan = s.byCode(f.getString("userCode"));
                JSONObject o = new JSONObject(true);
                o.put("id", Integer.parseInt(fan.code()));
                o.put("regCode", fan.code());
                String name = fan.info.getString("realName");
                o.put("name", name == null || name.isEmpty() ? fan.info.getString("userName") : name);
                o.put("photo", fan.info.getString("userPhoto"));
                o.put("career", fan.info.getIntValue("docId") != 0 ? fan.info.getString("docCareer") : "");
                out.add(o);
            }
            return StubServer.page(out, r, 10);
        });

        // Chat settings with one peer, chat reports, the doctor's greeting.
        m.put("hrms.freeChat.getDndStatus", r -> {
            Integer v = r.user().state.getJSONObject("dnd") == null ? null
                    : r.user().state.getJSONObject("dnd").getInteger(r.str("passiveuserCode", ""));
            return v == null ? 1 : v;
        });
        m.put("hrms.freeChat.switchDnd", r -> {
            User u = r.user();
            if (u.state.getJSONObject("dnd") == null) {
                u.state.put("dnd", new JSONObject());
            }
            int dnd = r.num("dnd", 1);
            u.state.getJSONObject("dnd").put(r.str("passiveuserCode", ""), dnd);
            return dnd;
        });
        m.put("hrms.inform.getTypes", r -> s.array("report-types.json"));
        m.put("hrms.inform.chatInform", r -> {
            String reason = r.str("reason", "").trim();
            if (reason.length() < 5 || reason.length() > 200) {
                throw new Fail("200002", "举报原因字符数量在5-200之间");
            }
            r.user().list("informs").add(0, record(r, "passiveUser", "type", "reason"));
            return new Msg("举报成功，我们会尽快处理", null);
        });
        m.put("hrms.freeChat.getGreetings", r -> r.user().state.getString("greetings") == null ? "" : r.user().state.getString("greetings"));
        m.put("hrms.freeChat.addOrUpdateGreetings", r -> {
            String g = r.str("greetings", "").trim();
            if (g.length() < 10 || g.length() > 100) {
                throw new Fail("200003", "请输入10-100个汉字");
            }
            r.user().state.put("greetings", g);
            return new Msg("保存成功", null);
        });

        // System notices.
        m.put("hrms.im.noticeList", r -> StubServer.page(r.user().list("notices"), r, 10));
        m.put("hrms.im.noticeRead", r -> {
            notice(r).put("readflag", 2);
            return null;
        });
        m.put("hrms.im.noticeDetail", r -> detail(r.user(), notice(r).getIntValue("applyId")));

        // Certification applications.
        m.put("hrms.doctorFromUser.getDoctorLabel", r -> s.array("doctor-labels.json"));
        m.put("hrms.doctorFromUser.getDoctorCertificate", r -> s.array("cert-types.json"));
        m.put("hrms.doctorFromUser.isUnderReview", r -> AccountCalls.pendingApply(r.user()) ? 1 : 0);
        m.put("hrms.doctorFromUser.applyToBeDoctorFirst", r -> apply(s, r, true));
        m.put("hrms.doctorFromUser.applyMoreCareerDirection", r -> apply(s, r, false));
        m.put("hrms.doctorFromUser.getMyApplyRecords", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : r.user().list("apply")) {
                JSONObject o = new JSONObject(true);
                o.put("id", a.get("id"));
                o.put("auditflag", a.get("auditflag"));
                o.put("createtime", a.get("createtime"));
                out.add(o);
            }
            return StubServer.page(out, r, 10);
        });
        m.put("hrms.doctorFromUser.getApplyRecordDetail", r -> detail(r.user(), r.num("id", 0)));

        // Feedback.
        m.put("hrms.feedback.getTypes", r -> s.array("feedback-types.json"));
        m.put("hrms.feedback.feedback", r -> {
            String content = r.str("content", "").trim();
            if (content.isEmpty() || content.length() > 200) {
                throw new Fail("200004", "请描述您的问题（最多200字）");
            }
            r.user().list("feedback").add(0, record(r, "typeId", "content", "photos", "mobile", "platform",
                    "channel", "appVersion", "osVersion", "phoneModel"));
            return new Msg("感谢您的反馈，我们会尽快处理", null);
        });
    }

    static JSONObject record(Req r, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            o.put(k, r.str(k));
        }
        o.put("createtime", StubServer.now());
        return o;
    }

    // ------------------------------------------------------------------ doctors

    /** The directory: the doctors of doctors.json plus users whose certification passed. */
    static List<JSONObject> directory(StubServer s) {
        @SuppressWarnings("unchecked")
        List<JSONObject> d = (List<JSONObject>) s.data.get("directory");
        if (d == null) {
            d = new ArrayList<>();
            for (Object o : s.array("doctors.json")) {
                d.add((JSONObject) o);
            }
            s.data.put("directory", d);
        }
        return d;
    }

    /** The directory as the user sees it: concern 0 = followed, 1 = not. */
    static List<JSONObject> doctors(StubServer s, User u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : directory(s)) {
            JSONObject o = d.clone();
            o.put("concern", follows(u, d.getIntValue("id")) ? 0 : 1);
            out.add(o);
        }
        return out;
    }

    static JSONObject doctor(StubServer s, User u, int id) {
        for (JSONObject d : doctors(s, u)) {
            if (d.getIntValue("id") == id) {
                return d;
            }
        }
        return null;
    }

    static List<JSONObject> random(StubServer s, User u, int rows) {
        List<JSONObject> all = doctors(s, u);
        Collections.shuffle(all, s.random);
        return all.subList(0, Math.min(rows, all.size()));
    }

    static boolean follows(User u, int id) {
        for (JSONObject f : u.list("follows")) {
            if (f.getIntValue("id") == id) {
                return true;
            }
        }
        return false;
    }

    static void follow(StubServer s, User u, int id, boolean on) {
        if (doctor(s, u, id) == null) {
            throw new Fail("200001", "健康管理师不存在");
        }
        boolean was = follows(u, id);
        u.list("follows").removeIf(f -> f.getIntValue("id") == id);
        if (on && !was) {
            // The health manager's greeting goes to a new follower at once.
            JSONObject d = doctor(s, u, id);
            User doc = s.byCode(d.getString("docUserCode"));
            String greeting = doc != null ? doc.state.getString("greetings") : d.getString("greetings");
            if (greeting != null && !greeting.isEmpty()) {
                PageCalls.chatAdd(s, d.getString("docUserCode"), u.code(), greeting, null);
            }
        }
        if (on) {
            JSONObject f = new JSONObject();
            f.put("id", id);
            f.put("time", System.currentTimeMillis());
            u.list("follows").add(0, f);
        }
    }

    /** The users who follow the user's own doctor entry, with the time they followed. */
    static List<JSONObject> fans(StubServer s, User u) {
        List<JSONObject> out = new ArrayList<>();
        int docId = u.info.getIntValue("docId");
        if (docId == 0) {
            return out;
        }
        for (User other : s.users.values()) {
            for (JSONObject f : other.list("follows")) {
                if (f.getIntValue("id") == docId && other != u) {
                    JSONObject o = new JSONObject();
                    o.put("userCode", other.code());
                    o.put("time", f.getLongValue("time"));
                    out.add(o);
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ applications and notices

    static Object apply(StubServer s, Req r, boolean first) {
        User u = r.user();
        if (AccountCalls.pendingApply(u)) {
            throw new Fail("200005", "您有正在审核中的申请，在此期间不可重复申请");
        }
        JSONObject a = record(r, "docphoto", "docname", "docgender", "labels", "docgoodat", "certid", "certname",
                "certnum", "certorg", "docresume", "papersphoto", "certphotos");
        if (!first) {
            a.put("docphoto", u.info.getString("docPhoto"));
            a.put("docname", u.info.getString("docName"));
            for (JSONObject x : u.list("apply")) {
                if (x.getBooleanValue("first") && x.getIntValue("auditflag") == 1) {
                    a.put("papersphoto", x.getString("papersphoto"));
                }
            }
        }
        for (Object o : s.array("cert-types.json")) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("id") == r.num("certid", 0)) {
                a.put("certtype", t.getString("certtype"));
                a.put("certcareer", t.getString("certcareer"));
            }
        }
        a.put("id", s.nextCode++);
        a.put("auditflag", 0);
        a.put("first", first);
        u.list("apply").add(0, a);
        return new Msg("提交成功，审核结果将在1-15个工作日告知您", null);
    }

    static JSONObject detail(User u, int id) {
        for (JSONObject a : u.list("apply")) {
            if (a.getIntValue("id") == id) {
                JSONObject o = a.clone();
                o.put("docgender", a.getIntValue("docgender"));
                return o;
            }
        }
        throw new Fail("200006", "申请记录不存在");
    }

    static JSONObject notice(Req r) {
        for (JSONObject n : r.user().list("notices")) {
            if (n.getString("id").equals(r.str("noticeId"))) {
                return n;
            }
        }
        throw new Fail("200007", "消息不存在");
    }

    /**
     * The platform's audit of the user's pending application (done by staff on the real server):
     * a passed one makes the user a health manager in the directory; either way a notice and a push
     * (the user's list "pushes") are sent.
     */
    static JSONObject audit(StubServer s, User u, boolean pass, String reason) {
        JSONObject a = null;
        for (JSONObject x : u.list("apply")) {
            if (x.getIntValue("auditflag") == 0) {
                a = x;
            }
        }
        if (a == null) {
            throw new IllegalStateException("no pending application for " + u.phone());
        }
        a.put("auditflag", pass ? 1 : 2);
        a.put("audittime", StubServer.now());
        a.put("reason", pass ? "" : reason);
        if (pass) {
            JSONObject i = u.info;
            JSONArray labels = new JSONArray();
            for (Object o : s.array("doctor-labels.json")) {
                if (("," + a.getString("labels")).contains("," + ((JSONObject) o).getIntValue("id") + ",")) {
                    labels.add(o);
                }
            }
            JSONObject cert = new JSONObject(true);
            cert.put("id", a.getIntValue("certid"));
            cert.put("certname", a.getString("certname"));
            cert.put("certnum", a.getString("certnum"));
            cert.put("certtype", a.getString("certtype"));
            cert.put("certcareer", a.getString("certcareer"));
            JSONArray certs = i.getJSONArray("docCerts") == null ? new JSONArray() : i.getJSONArray("docCerts");
            certs.add(cert);
            if (i.getIntValue("docId") == 0) {
                i.put("docId", s.nextCode++);
                i.put("docName", a.getString("docname"));
                i.put("docPhoto", a.getString("docphoto"));
                i.put("domainName", "http://127.0.0.1/pc/");
                a.put("accountNo", AccountCalls.encryptAES(u.phone()));
                a.put("password", AccountCalls.encryptAES(String.format("%08d", s.random.nextInt(100000000))));
            }
            a.put("domainName", i.getString("domainName"));
            String career = i.getString("docCareer");
            i.put("docCareer", career == null || career.isEmpty() ? a.getString("certcareer")
                    : career + "、" + a.getString("certcareer"));
            i.put("docGoodat", a.getString("docgoodat"));
            i.put("docGoodatShow", a.getString("docgoodat"));
            i.put("docRsume", a.getString("docresume"));
            i.put("docLabels", labels);
            i.put("docCerts", certs);
            i.put("userType", 7);
            JSONObject d = null;
            for (JSONObject x : directory(s)) {
                if (x.getIntValue("id") == i.getIntValue("docId")) {
                    d = x;
                }
            }
            if (d == null) {
                d = new JSONObject(true);
                directory(s).add(d);
            }
            d.put("id", i.getIntValue("docId"));
            d.put("regCode", Integer.parseInt(u.code()));
            d.put("docUserCode", u.code());
            d.put("docname", i.getString("docName"));
            d.put("doccareer", i.getString("docCareer"));
            d.put("docgoodat", i.getString("docGoodat"));
            d.put("docresume", i.getString("docRsume"));
            d.put("docphoto", i.getString("docPhoto"));
            d.put("docLabels", labels);
            d.put("certs", certs);
        }
        JSONObject n = new JSONObject(true);
        n.put("id", String.valueOf(s.nextCode++));
        n.put("title", pass ? "提交的认证信息审核通过" : "提交的认证信息审核未通过");
        n.put("subTitle", pass ? "恭喜您成为本平台" + a.getString("certcareer") : "原因：" + reason);
        n.put("createtime", StubServer.now());
        n.put("readflag", 1);
        n.put("applyId", a.getIntValue("id"));
        u.list("notices").add(0, n);
        // The push sent with it, as the push service hands it to the app (PushHelper: mtype 23).
        JSONObject push = JSONObject.parseObject("{\"body\":{},\"extra\":{\"mtype\":\"23\"}}");
        push.getJSONObject("body").put("title", pass ? "审核通过" : "审核未通过");
        push.getJSONObject("body").put("text", n.getString("subTitle"));
        push.getJSONObject("extra").put("noticeId", n.getString("id"));
        u.list("pushes").add(0, push);
        return n;
    }
}
