/*
 * Mutable description of one download: key, target directory and file name, source URL, authority,
 * display text and trackers.
 */
package com.velmetra.libs.download;

import com.velmetra.libs.callbacks.TrackingUrls;

public class DownloadInfo {
    public String downloadKey;
    public String directory;
    public String url;
    public String fileName;
    public String authority;
    public String title;
    public String description;
    public TrackingUrls trackers;
}
