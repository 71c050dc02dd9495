package com.fennonix.poultry.Retro.api.models.users

// rows of GET users; the app reads no field of them
class UsersResponse
