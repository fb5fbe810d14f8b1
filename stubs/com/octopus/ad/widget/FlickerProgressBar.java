// Plain stand-in for the outside ad SDK class of this name; not that code.
package com.octopus.ad.widget;

import android.content.Context;
import android.view.View;

public class FlickerProgressBar extends View {
    public boolean stop;
    public float n;
    public boolean j;
    public int q;
    public int o;
    public String f = "立即下载";

    public FlickerProgressBar(Context context) {
        super(context);
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void a() {
        invalidate();
    }
}
