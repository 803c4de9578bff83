package com.fennobex.assess;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a page's script and form would do, since scripts don't run under Robolectric: reads the
 * page the WebView loaded, posts its form with the user's answers, and calls the app's bridge.
 */
public final class WebPage {
    private WebPage() {
    }

    public static String url(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The WebView's client hears that the last loaded page has finished loading. */
    public static void loaded(WebView webView) {
        String url = url(webView);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    /** Calls a method of the object the app added as the page's bridge, as the page's script does. */
    public static void call(WebView webView, String bridge, String method, String... args) throws Exception {
        Object o = shadowOf(webView).getJavascriptInterface(bridge);
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method m = o.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(o, (Object[]) args);
    }

    public static String get(String url) throws Exception {
        return send(url, null);
    }

    /** Posts the page's form (its hidden fields plus the answers) and returns the answer page. */
    public static String submit(String pageUrl, Map<String, String> answers) throws Exception {
        String page = get(pageUrl);
        StringBuilder body = new StringBuilder();
        Matcher m = Pattern.compile("type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page);
        while (m.find()) {
            body.append(m.group(1)).append('=').append(URLEncoder.encode(m.group(2), "UTF-8")).append('&');
        }
        for (Map.Entry<String, String> e : answers.entrySet()) {
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(page);
        action.find();
        return send(new URL(new URL(pageUrl), action.group(1)).toString(), body.toString());
    }

    /** The first link of a page, as its script hands it to the app. */
    public static String link(String page) {
        Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
        return m.find() ? m.group(1) : null;
    }

    private static String send(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
            return new String(b.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
