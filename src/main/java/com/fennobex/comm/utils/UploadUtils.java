package com.fennobex.comm.utils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files as a multipart form, one part named "file" for each. Blocks: call it off the
 * main thread.
 */
public class UploadUtils {
    private static final String FAILED = "0";
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Posts the files to the URL and returns the server's answer, or "0" when it answers with an
     * HTTP error.
     */
    public static String uploadFile(List<File> files, String url) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
            body.addFormDataPart("file", file.getName(), RequestBody.create(file, mediaType));
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        Response response = CLIENT.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                return FAILED;
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
