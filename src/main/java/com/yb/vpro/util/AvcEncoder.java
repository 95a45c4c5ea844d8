/*
 * Walks every codec the device lists, skips decoders, and returns true at the first encoder that
 * names video/avc, ignoring case; false if none does.
 */
package com.yb.vpro.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/** Tells whether the device has an H.264 (video/avc) encoder. */
public class AvcEncoder {
    private static final String MIME_TYPE = "video/avc";

    public boolean isSupported() {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            // Decoders for the same type don't count.
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(MIME_TYPE)) {
                    return true;
                }
            }
        }
        return false;
    }
}
