package com.fennonix.poultry.videocompressor

import java.io.File
import java.io.IOException

// Keeps the video as is: no video re-encoding is available on this host,
// so "compressing" copies the source file to the destination unchanged.
object VideoCompress {

    /**
     * Listener order: onStart, then either onFail alone, or onProgress(100) followed by onSuccess.
     * An existing destination is replaced.
     */
    fun compressVideoLow(srcPath: String, destPath: String, listener: CompressListener) {
        listener.onStart()
        try {
            File(srcPath).copyTo(File(destPath), overwrite = true)
        } catch (e: IOException) {
            // A missing source also lands here, since that failure is an IOException.
            listener.onFail()
            return
        }
        listener.onProgress(100f)
        listener.onSuccess()
    }

    interface CompressListener {
        fun onStart()
        fun onSuccess()
        fun onFail()
        fun onProgress(percent: Float)
    }
}
