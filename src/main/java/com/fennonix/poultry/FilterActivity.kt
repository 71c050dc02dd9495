/*
 * Activity whose only state is the city that FilterActivityCitySelected stores; it sets no layout
 * itself.
 */
package com.fennonix.poultry

import androidx.appcompat.app.AppCompatActivity
import com.fennonix.poultry.Retro.api.models.users.CityModel

class FilterActivity : AppCompatActivity() {
    var selectedCity: CityModel? = null
}
