/*
 * Asks AudioTrack for its minimum buffer size in bytes.
 */
package com.telriren;

import android.media.AudioFormat;
import android.media.AudioTrack;

// The audio output's minimum buffer for 44.1 kHz stereo, which its hardware sets.
public final class AudioCollector implements ResultSupplier {

    @Override
    public final Object get() {
        // The framework returns a negative error code instead of a size when the parameters are
        // unsupported or the query fails.
        return AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
    }
}
