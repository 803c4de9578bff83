package com.fennobex;

import android.content.Context;

import com.fennobex.stubserver.StubServer;

/** The backend stand-in for the tests: one per class loader, on a free port, set as the app's base URL. */
public final class Backend {
    private static StubServer server;

    private Backend() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("fennobex.server", server.baseUrl());
        }
        return server;
    }

    /** Stores a login as the app keeps it (common_data: token, userCode). */
    public static void login(String phone) {
        String token = get().issueToken(phone);
        AppDriver.context().getSharedPreferences("common_data", Context.MODE_PRIVATE).edit()
                .putString("token", token).putString("userCode", get().userByPhone(phone).code()).commit();
    }

    /** Sends the sport questionnaire as its web page posts it; the stand-in makes the week's sport prescription. */
    public static void fillSportQuestionnaire(String phone) {
        String form = "type=sport&height=170&weight=65&exercise=1&joint=0&heart=0&token="
                + get().userByPhone(phone).info.getString("token");
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(get().baseUrl() + "assessSubmit").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
            c.getInputStream().close();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends one RPC call for the phone's user as the app posts it (APIUtils.getParams, token); returns the answer. */
    public static String call(String phone, String method, java.util.Map<String, ?> biz) {
        java.util.Map<String, String> form = new java.util.LinkedHashMap<>(
                com.fennobex.comm.utils.APIUtils.getParams(AppDriver.context(), method, biz));
        form.put("token", get().userByPhone(phone).info.getString("token"));
        try {
            StringBuilder b = new StringBuilder();
            for (java.util.Map.Entry<String, String> e : form.entrySet()) {
                b.append(b.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    com.fennobex.yun.domain.UrlConstants_yun.URL_APPSERVICE).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(b.toString().getBytes("UTF-8"));
            try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").next();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
