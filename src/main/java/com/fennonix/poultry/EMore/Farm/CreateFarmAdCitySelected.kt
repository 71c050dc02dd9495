/*
 * For CreateFarmAd's city picker: puts the picked city's name into cityDropDown and stores the
 * CityModel as the activity's selectedCity.
 */
package com.fennonix.poultry.EMore.Farm

import android.widget.EditText
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel

internal class CreateFarmAdCitySelected(private val activity: CreateFarmAd) : (CityModel) -> Unit {
    override fun invoke(city: CityModel) {
        activity.findViewById<EditText>(R.id.cityDropDown).setText(city.city_name)
        activity.selectedCity = city
    }
}
