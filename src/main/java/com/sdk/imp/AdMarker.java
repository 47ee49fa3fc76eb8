package com.sdk.imp;

/** Result type of VastAgent.flush (which produces none). */
public class AdMarker {
}
