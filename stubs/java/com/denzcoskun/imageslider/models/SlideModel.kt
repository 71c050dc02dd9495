// Stand-in for com.denzcoskun.imageslider.models.SlideModel (ImageSlideshow is not served here):
// only the type, which MainActivity names in an unused list.
package com.denzcoskun.imageslider.models

class SlideModel
