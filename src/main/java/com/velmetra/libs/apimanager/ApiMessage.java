package com.velmetra.libs.apimanager;

/** A message from the API layer, passed on to a MessageSink as is. */
public final class ApiMessage {
}
