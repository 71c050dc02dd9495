/*
 * Holds one media entry's url and whether it is a video.
 */
package com.fennonix.poultry.ViewFullAd

class ViewFullAd_Model(
    var url: String? = null,
    var isVideo: Boolean? = null)
