/*
 * TextView whose text can be set from any thread by sending message 1 to its main-looper handler;
 * it also keeps an int progress.
 */
package com.velmetra.libs.runtime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

public class ProgressView extends TextView {
    public int progress;
    // Message 1 carries the text to show.
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Any other message code is ignored.
            if (message.what == 1) {
                setText((String) message.obj);
            }
        }
    };

    public ProgressView(Context context) {
        super(context);
    }

    public int getProgress() {
        return progress;
    }
}
