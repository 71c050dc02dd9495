/*
 * Connects VideoCompress callbacks to a progress dialog. The dialog is shown on start, updated as
 * work advances, and dismissed on success or failure. It then loads the file at destPath or shows
 * a toast.
 */
package com.fennonix.poultry.BDomesticFarming

import android.app.ProgressDialog

import com.fennonix.poultry.showToast
import com.fennonix.poultry.videocompressor.VideoCompress

class CreateDomesticFarmingAdActivityCompressListener internal constructor(
    private val progress: ProgressDialog,
    private val activity: CreateDomesticFarmingAdActivity,
    private val destPath: String
) : VideoCompress.CompressListener {
    override fun onStart() {
        progress.show()
    }

    override fun onSuccess() {
        progress.dismiss()
        activity.loadVideo(destPath)
    }

    override fun onFail() {
        progress.dismiss()
        activity.showToast("Something went wrong")
    }

    override fun onProgress(percent: Float) {
        // The conversion truncates, so 99.9 displays as 99.
        progress.progress = percent.toInt()
    }
}
