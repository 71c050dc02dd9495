/*
 * Acts as a callback for a chosen city: it shows the city's name in the cityDropDown field and
 * stores the model as the ad's selectedCity.
 */
package com.fennonix.poultry.CChicken.DomesticFarming

import android.widget.EditText
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel

internal class CreateChickenDomesticAdCitySelected(val ad: CreateChickenDomesticAd) : (CityModel) -> Unit {
    override fun invoke(city: CityModel) {
        ad.findViewById<EditText>(R.id.cityDropDown).setText(city.city_name)
        ad.selectedCity = city
    }
}
