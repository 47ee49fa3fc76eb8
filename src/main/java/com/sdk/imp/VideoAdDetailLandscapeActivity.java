package com.sdk.imp;

/** The end card in full screen; the manifest holds it in landscape. */
public class VideoAdDetailLandscapeActivity extends VideoAdDetailActivity {
}
