// Plain stand-in for the outside ad SDK class of this name; not that code.
package com.octopus.ad.internal.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.os.Bundle;

import com.octopus.ad.widget.FlickerProgressBar;

import java.util.HashMap;

public class DownloadDialogActivity extends Activity {
    public HashMap h = new HashMap();
    public HashMap i = new HashMap();
    public boolean l;
    public long a;
    public FlickerProgressBar f;
    public DownloadManager c_4;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        c_4 = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        f = new FlickerProgressBar(this);
        setContentView(f);
    }

    public void c(long id) {
        c_4.remove(id);
    }
}
