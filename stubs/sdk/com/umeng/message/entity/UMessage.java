// Stand-in for the Umeng push SDK com.umeng.message.entity.UMessage: a push message read from its
// JSON payload {"display_type", "body": {"title", "text", "after_open", "activity"}, "extra": {...}}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    public static final String DISPLAY_TYPE_CUSTOM = "custom";
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";

    /**
     * Only these few fields are read in this stub; the SDK's UMessage also keeps others, such as
     * custom, url and ticker.
     */
    public String display_type;
    public String title;
    public String text;
    public String after_open;
    public String activity;
    public Map<String, String> extra;
    private final JSONObject mRaw;

    public UMessage(JSONObject raw) throws JSONException {
        mRaw = raw;
        display_type = raw.optString("display_type", "notification");
        JSONObject body = raw.optJSONObject("body");
        if (body != null) {
            title = body.optString("title", null);
            text = body.optString("text", null);
            after_open = body.optString("after_open", NOTIFICATION_GO_APP);
            activity = body.optString("activity", null);
        }
        JSONObject extraObject = raw.optJSONObject("extra");
        if (extraObject != null) {
            extra = new HashMap<String, String>();
            Iterator<String> keys = extraObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extraObject.getString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return mRaw;
    }
}
