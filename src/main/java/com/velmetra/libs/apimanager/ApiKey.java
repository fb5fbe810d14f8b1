package com.velmetra.libs.apimanager;

/** Identifies one API in the ApiManager. */
public final class ApiKey {
}
