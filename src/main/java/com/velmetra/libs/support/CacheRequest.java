/*
 * Mutable bundle of source and target directories, a key and a Context.
 */
package com.velmetra.libs.support;

import android.content.Context;

import java.io.File;

public class CacheRequest {
    public File sourceDir;
    public File targetDir;
    public String key;
    public Context context;
}
