/*
 * Shared app-wide constants: preference keys, a download path, and one mutable flag.
 */
package com.fennobex.utils;

public class Const {
        public static final String WANGKANG_ID="com.example.app3";
        public static final String SP_DOWNLOAD_PATH = "download_path";
        public static final String DOWNLOADPATH = "/ephm/apk/";
        public static final String DEVICE_TOKEN = "deviceToken";
        /**
         * The only non-final field here, so any code can change this process-wide flag at runtime.
         */
        public static  boolean REFUSE_UPDATE = false;
}
