/*
 * Lists of install and start tracking URLs for a download.
 */
package com.velmetra.libs.callbacks;

import java.util.ArrayList;

public class TrackingUrls {
    public ArrayList<String> installUrls;
    public ArrayList<String> startUrls;
}
