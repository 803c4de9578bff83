package com.fennobex;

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
        AppDriver.context().getSharedPreferences("common_data", 0).edit()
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
}
