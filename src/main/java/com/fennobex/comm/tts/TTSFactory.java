/*
 * Hands a text to KrlTTSService by starting it with the text as the text extra; a null context
 * does nothing.
 */
package com.fennobex.comm.tts;

import android.content.Context;
import android.content.Intent;

public class TTSFactory {
    public synchronized static void reqSpeak(String text, Context context) {
        if (context == null)
            return;
        Intent intent = new Intent(context, KrlTTSService.class);
        intent.putExtra("text", text);
        context.startService(intent);
    }
}
