package com.fennonix.poultry.Retro.api.models.users

// banner.php rows; the app reads no field of them
class BannerModel
