/*
 * Handles a city picked for CreateDomesticAd: shows city_name in the cityDropDown field and keeps
 * the CityModel as the ad's selectedCity.
 */
package com.fennonix.poultry.DEggs.Domestic

import android.widget.EditText
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel

internal class CreateDomesticAdCitySelected(private val ad: CreateDomesticAd) : (CityModel) -> Unit {
    override fun invoke(city: CityModel) {
        ad.findViewById<EditText>(R.id.cityDropDown).setText(city.city_name)
        ad.selectedCity = city
    }
}
