/*
 * Handles a city picked for FilterActivity: writes its name into cityDropDown and keeps the
 * CityModel as selectedCity.
 */
package com.fennonix.poultry

import android.widget.EditText
import com.fennonix.poultry.Retro.api.models.users.CityModel

internal class FilterActivityCitySelected(private val activity: FilterActivity) : Function1<CityModel, Unit> {

    override fun invoke(city: CityModel) {
        activity.findViewById<EditText>(R.id.cityDropDown).setText(city.city_name)
        activity.selectedCity = city
    }

}
