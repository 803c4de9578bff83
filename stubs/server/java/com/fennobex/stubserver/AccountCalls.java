// Part of the backend stand-in (see StubServer): account calls — token check, SMS login, profile,
// logout and cancellation, password login/registration/reset, card purchase, push token, interest
// labels, app update, uploads.
package com.fennobex.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennobex.stubserver.StubServer.Fail;
import com.fennobex.stubserver.StubServer.Msg;
import com.fennobex.stubserver.StubServer.Raw;
import com.fennobex.stubserver.StubServer.Req;
import com.fennobex.stubserver.StubServer.User;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Registers every account handler into the server's two call tables. Each handler returns a Msg, a
 * Raw, a JSON value, a Boolean, an int or null, or throws Fail with a code and message. The static
 * helpers below hold no state of their own, so all shared state lives on the StubServer passed in.
 */
class AccountCalls {

    /** The AES scheme network.OkHttp666 uses for phone numbers, orders and captcha texts. */
    static final String AES_KEY = "fennobex-aes-key";

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        // p is keyed by a path name such as "logout"; m is keyed by a dotted method name such as
        // "hrms.im.uploadInfo". A name put twice would replace the earlier handler.
        Map<String, StubServer.Call> p = s.paths;
        Map<String, StubServer.Call> m = s.methods;

        // Start: is the stored token still valid? Success with data true/false.
        p.put("checkToken", r -> r.optUser() != null && r.token != null && !r.token.isEmpty());

        // SMS login (yun).
        p.put("sendSmsCode", r -> {
            // A missing validate value, or one without the "captcha-" prefix, fails with 100008
            // before any code is made or stored.
            String validate = r.str("validate");
            if (validate == null || !validate.startsWith("captcha-")) {
                throw new Fail("100008", "请先完成安全验证");
            }
            // phone() decrypts and checks the number first, so a malformed number fails with
            // 100002 and no code is stored.
            sendSms(s, phone(r.str("phone")));
            return new Msg("发送验证码成功", null);
        });
        p.put("loginBySmsCode", r -> {
            String phone = phone(r.str("phone"));
            // checkSms removes the stored code on success, so one code logs in only once.
            // r.str("code") is still read from the request below.
            checkSms(s, phone, r.str("code"));
            User u = s.userByPhone(phone);
            // The app keeps the code as the account's password (UserInfoActivity signs in with it).
            u.state.put("smsPwd", md5(r.str("code")));
            // This must run before info(u), because info copies u.token into the reply.
            s.issueToken(phone);
            return info(u);
        });
        m.put("hrms.im.uploadInfo", r -> {
            User u = r.user();
            // Absent values default to "" and "1". logout later removes deviceToken.
            u.state.put("deviceToken", r.str("deviceToken", ""));
            u.state.put("deviceType", r.str("deviceType", "1"));
            return null;
        });

        // Profile (yun).
        p.put("getUserInfo", r -> info(r.user()));
        p.put("updUser", r -> {
            User u = r.user();
            // Only fields present in the request change. Each is stored through r.num with 0 as
            // its fallback.
            for (String k : new String[]{"gender", "recommendFlag"}) {
                if (r.str(k) != null) {
                    u.info.put(k, r.num(k, 0));
                }
            }
            // setBirthDate also recomputes age, so the two never disagree.
            if (r.str("birthDate") != null) {
                setBirthDate(u, r.str("birthDate"));
            }
            return info(u);
        });
        p.put("logout", r -> logout(s, r));
        m.put("hrms.userBaseData.canZhuxiao", r -> {
            User u = r.user();
            // Any apply entry whose auditflag is 0 (or is missing, which getIntValue reads as 0)
            // blocks cancellation with 100010.
            if (pendingApply(u)) {
                throw new Fail("100010", "您有正在审核中的认证申请，暂不能注销账号");
            }
            return new Msg("可以注销", null);
        });
        m.put("hrms.userBaseData.zhuxiao", r -> {
            User u = r.user();
            // The account goes at once; its token stays until the app's logout call that follows.
            s.users.remove(u.phone());
            u.state.put("cancelled", true);
            return new Msg("账号已注销", null);
        });

        // Interest labels.
        m.put("hrms.userInterestLabel.getInterestLabels", r -> {
            // Commas wrap both ends so that only whole ids match. With labels "3,12", id 12 finds
            // ",12," but id 1 finds no ",1,". When no labels are stored, getString gives null and
            // the text ",null," matches no id.
            String mine = "," + r.user().state.getString("labels") + ",";
            JSONArray out = new JSONArray();
            for (Object o : s.array("labels.json")) {
                // Each label is cloned so that the "selected" flag goes on the copy and never into
                // the shared labels.json array.
                JSONObject l = ((JSONObject) o).clone();
                l.put("selected", mine.contains("," + l.getIntValue("id") + ",") ? 1 : 0);
                out.add(l);
            }
            return out;
        });
        m.put("hrms.userInterestLabel.updateInterestLabels", r -> {
            // The list is stored exactly as sent, as comma-separated ids; an absent value clears
            // it to "".
            r.user().state.put("labels", r.str("labels", ""));
            return new Msg("保存成功", null);
        });

        // App update (fir.im fields at the top level) and its download.
        p.put("update", r -> {
            // new JSONObject(true) keeps insertion order, so code and message come first. putAll
            // runs after them, so keys from update.json with those names would replace them.
            JSONObject o = new JSONObject(true);
            o.put("code", StubServer.OK);
            o.put("message", "成功");
            o.putAll(s.json("update.json", JSONObject.class));
            String url = "{base}download/" + o.getString("file");
            // The same URL is written under all four field names.
            o.put("installUrl", url);
            o.put("install_url", url);
            o.put("direct_install_url", url);
            o.put("update_url", url);
            JSONObject bin = new JSONObject();
            // File.length gives 0 when the file does not exist, so a missing download reports
            // fsize 0 rather than failing.
            bin.put("fsize", new java.io.File(s.dataDir, "download/" + o.getString("file")).length());
            o.put("binary", bin);
            // The object is returned as a Raw, so the reply body is this object itself, with code
            // and message at its top level.
            return new Raw("application/json; charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
        });

        // Uploads: store the files, answer their URLs (comma-separated); GET ?file=name serves one.
        p.put("upload", r -> {
            // The same handler also receives error reports on any path ending in /error/upload.
            // The "errors" list in s.data is created on the first report and grows with each one
            // after.
            if (r.path.endsWith("/error/upload")) {
                // APIUtils.sendErrRequest: the app's error reports.
                JSONObject err = new JSONObject(true);
                err.put("errInfo", r.str("errInfo"));
                err.put("errData", r.str("errData"));
                err.put("time", StubServer.now());
                ((List<JSONObject>) s.data.computeIfAbsent("errors", k -> new ArrayList<JSONObject>())).add(err);
                return null;
            }
            // A file parameter with no uploaded parts means a download. Slashes are stripped, so
            // the name is looked up directly inside uploadDir.
            if (r.p.get("file") != null && r.files.isEmpty()) {
                java.io.File f = new java.io.File(s.uploadDir, r.p.get("file").replace("/", ""));
                if (!f.isFile()) {
                    throw new Fail("100404", "文件不存在");
                }
                // The content type is always image/jpeg, whatever the file's extension.
                return new Raw("image/jpeg", Files.readAllBytes(f.toPath()));
            }
            if (r.files.isEmpty()) {
                throw new Fail("100011", "没有上传文件");
            }
            List<String> urls = new ArrayList<>();
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                // Stored names are a random 32-hex-digit UUID plus the lowercased extension. For
                // example, "Photo.PNG" becomes "<hex>.png", and a name without a dot gets ".jpg".
                String name = UUID.randomUUID().toString().replace("-", "") + ext(f.getKey());
                Files.write(new java.io.File(s.uploadDir, name).toPath(), f.getValue());
                urls.add(fileUrl(name));
            }
            // URLs are joined in the iteration order of r.files.
            return new Msg("上传成功", String.join(",", urls));
        });
        p.put("deUpload", r -> {
            for (String f : r.str("filenames", "").split(",")) {
                // Text after the last '=' is the stored name, so "{base}upload?file=ab12.jpg"
                // gives "ab12.jpg". With no '=', lastIndexOf returns -1 and the whole string is
                // used. A file that is already gone is not an error.
                String name = f.substring(f.lastIndexOf('=') + 1);
                new java.io.File(s.uploadDir, name.replace("/", "")).delete();
            }
            return new Msg("删除成功", null);
        });

        // Password account (older screens): sign in, profile edit, password change, logout.
        p.put("signIn", r -> {
            // byUserName scans every user and returns the first whose userName matches.
            User u = byUserName(s, r.str("userName"));
            if (u == null) {
                throw new Fail("100002", "用户不存在");
            }
            String pwd = r.str("userPwd", "");
            // The password is accepted when it matches either the set password or the MD5 hex of
            // the last SMS login code. The comparison ignores case, so uppercase hex from the app
            // also matches md5's lowercase output.
            if (!pwd.equalsIgnoreCase(u.password) && !pwd.equalsIgnoreCase(u.state.getString("smsPwd"))) {
                throw new Fail("100003", "密码错误");
            }
            // An existing token is kept rather than replaced, so another session holding it stays
            // valid.
            if (u.token == null) {
                s.issueToken(u.phone());
            }
            return info(u);
        });
        p.put("updateUserInfo", r -> {
            User u = r.user();
            for (String k : new String[]{"realName", "certNo", "address", "unit", "domicilePlace"}) {
                String v = r.str(k);
                if (v != null) {
                    // Values are URL-decoded only when they contain '%'. Text without one is
                    // stored as sent.
                    u.info.put(k, v.contains("%") ? URLDecoder.decode(v, "UTF-8") : v);
                }
            }
            if (r.str("maritalStatus") != null) {
                // The same number is written under both maritalStatus and status.
                u.info.put("maritalStatus", r.num("maritalStatus", 0));
                u.info.put("status", r.num("maritalStatus", 0));
            }
            String mobile = r.str("mobile");
            // Changing the phone re-keys the account in s.users. A number already in use fails
            // with 100012 before anything is changed.
            if (mobile != null && !mobile.isEmpty() && !mobile.equals(u.phone())) {
                if (s.users.containsKey(mobile)) {
                    throw new Fail("100012", "该手机号已被使用");
                }
                s.users.remove(u.phone());
                u.info.put("mobile", mobile);
                s.users.put(mobile, u);
            }
            return info(u);
        });
        p.put("pwdChange", r -> {
            User u = r.user();
            u.password = r.str("userPwd");
            return info(u);
        });
        p.put("userLoginOut", r -> logout(s, r));
        // getIntValue gives 0 when no score is stored.
        p.put("getPoint", r -> r.user().state.getIntValue("score"));

        // Registration with a card, and the forgotten-password steps.
        p.put("checkCard", r -> {
            // Cards are keyed by their name, which is the makeCard value set in mobileCode. The
            // reply carries only the card's token.
            JSONObject card = s.cards.get(r.str("cardName", ""));
            if (card == null) {
                throw new Fail("300002", "注册卡不存在");
            }
            if (!card.getString("cardPass").equals(r.str("cardPwd"))) {
                throw new Fail("300004", "注册卡密码错误");
            }
            JSONObject d = new JSONObject();
            d.put("token", card.getString("token"));
            return d;
        });
        p.put("mobileSmsZc", r -> {
            sendSms(s, phone(r.str("phone")));
            return new Msg("发送成功", null);
        });
        p.put("mobileSmsZcWk", r -> {
            String key = r.str("ckKey", "");
            // The captcha is removed whether or not the text matches, so each key allows one
            // attempt. An unknown key gives null, and equalsIgnoreCase(null) is false.
            if (!r.str("ckCode", "").equalsIgnoreCase(s.captchas.remove(key))) {
                throw new Fail("100013", "图形验证码错误");
            }
            sendSms(s, phone(r.str("mobile")));
            return new Msg("发送成功", null);
        });
        p.put("mobileSms", r -> {
            sendSms(s, phone(r.str("phone")));
            return new Msg("发送成功", null);
        });
        p.put("register", r -> {
            String phone = phone(r.str("mobile"));
            // The duplicate-phone check runs before checkSms, so a number that is already
            // registered does not use up its SMS code. The user-name check runs after it, so a
            // taken name does use up the code.
            if (s.users.containsKey(phone)) {
                throw new Fail("100014", "该手机号已注册");
            }
            checkSms(s, phone, r.str("smsCode"));
            // The user name defaults to the phone number when none is sent.
            String name = URLDecoder.decode(r.str("userName", phone), "UTF-8");
            if (byUserName(s, name) != null) {
                throw new Fail("100015", "用户名已存在");
            }
            User u = s.userByPhone(phone);
            u.info.put("userName", name);
            u.password = r.str("userPwd");
            for (String k : new String[]{"realName", "recommender", "recommendCode", "certNo", "address", "unit",
                    "domicilePlace"}) {
                // Absent fields are stored as "" rather than left out.
                u.info.put(k, URLDecoder.decode(r.str(k, ""), "UTF-8"));
            }
            u.info.put("gender", r.num("gender", 0));
            u.info.put("maritalStatus", r.num("maritalStatus", 0));
            u.info.put("status", r.num("maritalStatus", 0));
            // The default "1000-01-01" is skipped by setBirthDate's age rule, so it gives age 0.
            setBirthDate(u, r.str("birthDate", "1000-01-01"));
            return new Msg("注册成功", null);
        });
        p.put("txyzm", r -> {
            String key = UUID.randomUUID().toString();
            // nextInt(9000) plus 1000 gives a four-digit code from 1000 to 9999. It is stored in
            // plain text under a random key and sent back encrypted.
            String code = String.valueOf(1000 + s.random.nextInt(9000));
            s.captchas.put(key, code);
            JSONObject d = new JSONObject();
            d.put("ckKey", key);
            d.put("ckCode", encryptAES(code));
            return d;
        });
        p.put("yzyzm", r -> {
            // The captcha is consumed before the phone is checked, so even a failed attempt spends
            // it.
            String code = s.captchas.remove(r.str("ckKey", ""));
            if (code == null || !code.equalsIgnoreCase(r.str("ckCode", ""))) {
                throw new Fail("100013", "图形验证码错误");
            }
            if (!s.users.containsKey(phone(r.str("mobile")))) {
                throw new Fail("100002", "该手机号未注册");
            }
            return null;
        });
        p.put("sendyzm", r -> {
            sendSms(s, phone(r.str("mobile")));
            return new Msg("短信已发出", null);
        });
        p.put("yzdxyzm", r -> {
            String phone = phone(r.str("mobile"));
            checkSms(s, phone, r.str("smsCode"));
            User u = s.users.get(phone);
            if (u == null) {
                throw new Fail("100002", "该手机号未注册");
            }
            // The flag allows one password call for this number. That call removes it, so each SMS
            // verification permits only one reset.
            u.state.put("resetAllowed", true);
            JSONObject d = new JSONObject();
            d.put("loginName", u.phone());
            d.put("userName", u.info.getString("userName"));
            return d;
        });
        p.put("password", r -> {
            User u = s.users.get(phone(r.str("mobile")));
            if (u == null || !u.state.getBooleanValue("resetAllowed")) {
                throw new Fail("100016", "请先完成短信验证");
            }
            u.state.remove("resetAllowed");
            u.password = r.str("pass");
            return new Msg("修改密码成功", null);
        });

        // Annual card purchase: the order, its payment result, and the pay button state.
        p.put("mobileOrder", r -> {
            // The orders text is AES-decrypted and then parsed as a JSON order.
            JSONObject order = JSON.parseObject(decryptAES(r.str("orders", "")));
            // The signature is rebuilt from the non-empty fields, sorted by key in TreeMap string
            // order and joined as key=value with '&'. For example, {amount:"99", goodsCode:"Y1",
            // note:""} gives "amount=99&goodsCode=Y1". Its MD5 hex must equal keys, ignoring case.
            Map<String, String> sorted = new TreeMap<>();
            for (String k : order.keySet()) {
                if (order.getString(k) != null && !order.getString(k).isEmpty()) {
                    sorted.put(k, order.getString(k));
                }
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
            if (!md5(sb.toString()).equalsIgnoreCase(r.str("keys", ""))) {
                throw new Fail("100017", "订单签名错误");
            }
            // An id is "WK", then the current milliseconds, then one random digit.
            String id = "WK" + System.currentTimeMillis() + s.random.nextInt(10);
            order.put("orderId", id);
            // The order stays unpaid until mobileCode reports its result.
            order.put("paid", false);
            s.orders.put(id, order);
            JSONObject wx = new JSONObject(true);
            wx.put("appid", "YOUR_WX_APP_ID");
            wx.put("mch_id", "YOUR_WX_MCH_ID");
            wx.put("prepay_id", "prepay" + id);
            wx.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("sign", md5(id + wx.getString("nonce_str")));
            wx.put("order_id", id);
            JSONObject d = new JSONObject(true);
            // out_trade_no carries the order id, which mobileCode extracts from the payment
            // result.
            d.put("aliPay", "out_trade_no=" + id + "&total_amount=" + order.getString("amount")
                    + "&subject=" + order.getString("goodsCode"));
            d.put("wxPay", wx);
            return d;
        });
        p.put("mobileCode", r -> {
            // The decrypted result is either a bare order id or text containing out_trade_no=. In
            // that case the id runs from after those 13 characters up to the next '&' or '"'; for
            // example "...out_trade_no=WK123&total_amount=..." gives "WK123".
            String result = decryptAES(r.str("resultStr", ""));
            JSONObject order = s.orders.get(result);
            if (order == null) {
                int i = result.indexOf("out_trade_no=");
                if (i >= 0) {
                    String id = result.substring(i + 13).split("[&\"]")[0];
                    order = s.orders.get(id);
                }
            }
            if (order == null) {
                throw new Fail("100018", "订单不存在");
            }
            // Only the first result for an order extends the membership and makes a card. Later
            // calls return the card already stored on the order.
            if (!order.getBooleanValue("paid")) {
                order.put("paid", true);
                User u = s.users.get(order.getString("phone"));
                if (u != null) {
                    // endTime becomes one year from today, in yyyy-MM-dd form.
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.YEAR, 1);
                    u.info.put("endTime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
                }
                JSONObject card = new JSONObject(true);
                // The card is named "C" plus the order id and gets a six-digit password from
                // 100000 to 999999. Storing it in s.cards lets checkCard find it.
                card.put("makeCard", "C" + order.getString("orderId"));
                card.put("cardPass", String.valueOf(100000 + s.random.nextInt(900000)));
                card.put("token", UUID.randomUUID().toString().replace("-", ""));
                s.cards.put(card.getString("makeCard"), card);
                order.put("card", card);
            }
            return order.get("card");
        });
        p.put("payState", r -> {
            User u = r.user();
            JSONObject d = new JSONObject();
            // endTime is compared with StubServer.today() as text. When both are in yyyy-MM-dd
            // form, this orders by date, and an end date of today still gives no_show.
            d.put("ifShowPay", u.info.getString("endTime").compareTo(StubServer.today()) >= 0 ? "no_show" : "show");
            return new Msg("0", d);
        });
    }

    // ------------------------------------------------------------------ shared with the other calls

    /** The profile as LoginResponse_yun / LoginResponse read it, with the current token. */
    static JSONObject info(User u) {
        // The token is put on a clone, so u.info itself never stores it.
        JSONObject o = u.info.clone();
        o.put("token", u.token);
        return o;
    }

    static void setBirthDate(User u, String birth) {
        u.info.put("birthDate", birth);
        int age = 0;
        // The age is computed only for year-month-day text whose year is not 1000. Any other text
        // leaves the age at 0.
        if (birth.matches("\\d{4}-\\d{1,2}-\\d{1,2}") && !birth.startsWith("1000")) {
            String[] b = birth.split("-");
            Calendar now = Calendar.getInstance();
            age = now.get(Calendar.YEAR) - Integer.parseInt(b[0]);
            // Month and day are packed as month*100+day and compared with the birth date packed
            // the same way. For example, a birth month 8, day 15 gives 815. A current value of 310
            // is smaller, so this year's birthday is still ahead, and a year difference of 34
            // becomes 33.
            int md = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
            if (md < Integer.parseInt(b[1]) * 100 + Integer.parseInt(b[2])) {
                age--;
            }
        }
        u.info.put("age", age);
    }

    static boolean pendingApply(User u) {
        for (JSONObject a : u.list("apply")) {
            if (a.getIntValue("auditflag") == 0) {
                return true;
            }
        }
        return false;
    }

    static Object logout(StubServer s, Req r) {
        User u = r.user();
        // The token used for this request is always dropped from the server's map. The user's own
        // token is cleared only when it is that same token, so logging out with an older token
        // leaves the current session alone.
        s.tokens.remove(r.token);
        if (r.token != null && r.token.equals(u.token)) {
            u.token = null;
        }
        // Dropping deviceToken removes the device token set by uploadInfo.
        u.state.remove("deviceToken");
        return new Msg("退出成功", null);
    }

    static User byUserName(StubServer s, String name) {
        for (User u : s.users.values()) {
            if (u.info.getString("userName").equals(name)) {
                return u;
            }
        }
        return null;
    }

    /** The SMS gateway: a new 6-digit code per send, kept per phone and printed to the log. */
    static void sendSms(StubServer s, String phone) {
        // %06d keeps leading zeros, so 4821 becomes "004821". A new send replaces any earlier code
        // for the phone.
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.smsCodes.put(phone, code);
        System.out.println("SMS " + phone + ": " + code);
    }

    static void checkSms(StubServer s, String phone, String code) {
        String sent = s.smsCodes.get(phone);
        // A wrong code leaves the stored one in place, so it can still be tried. Only a match
        // removes it.
        if (sent == null || !sent.equals(code)) {
            throw new Fail("100003", "验证码错误");
        }
        s.smsCodes.remove(phone);
    }

    /** A phone number as the app sends it (AES), checked for 11 digits. */
    static String phone(String sent) {
        // Exactly 11 digits is taken as plain text; anything else is AES-decrypted first, and a
        // null becomes "". A decryption failure throws 100019 before the format check runs.
        String phone = sent == null ? "" : sent.matches("\\d{11}") ? sent : decryptAES(sent);
        // The number must be a 1 followed by ten more digits.
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("100002", "手机号不正确");
        }
        return phone;
    }

    /** The URL an uploaded file is served at (any path ending in "upload"); the name follows the '='. */
    static String fileUrl(String name) {
        // deUpload reads the stored name back from after the '='.
        return "{base}upload?file=" + name;
    }

    static String ext(String name) {
        int i = name.lastIndexOf('.');
        // The extension includes its dot and is lowercased.
        return i < 0 ? ".jpg" : name.substring(i).toLowerCase();
    }

    static String encryptAES(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            // The cipher is AES in ECB mode with PKCS5 padding, and its output is standard Base64.
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new Fail("100019", "加密失败");
        }
    }

    static String decryptAES(String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            // The MIME decoder accepts Base64 that contains line breaks.
            return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail("100019", "数据解密失败");
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                // Each digest byte becomes two lowercase hex digits, giving 32 characters in all.
                // A negative byte such as -1 is formatted as "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 support is required on every Java platform, so this only wraps the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
