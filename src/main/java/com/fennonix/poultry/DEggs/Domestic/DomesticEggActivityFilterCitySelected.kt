/*
 * Runs when a city is picked from the city drop-down of DomesticEggActivity. It marks the
 * drop-down, shows the city name, stores the city on the activity and reapplies the filter.
 */
package com.fennonix.poultry.DEggs.Domestic

import android.widget.TextView

import com.fennonix.poultry.R
import com.fennonix.poultry.updateSelection
import com.fennonix.poultry.Retro.api.models.users.CityModel

internal class DomesticEggActivityFilterCitySelected(private val activity: DomesticEggActivity)
    : Function1<CityModel, Unit> {
    override fun invoke(city: CityModel) {
        updateSelection(activity.findViewById<TextView>(R.id.cityDropDown), activity.applicationContext)
        activity.findViewById<TextView>(R.id.cityDropDown).text = city.city_name
        // selectedCity is assigned before applyFilter runs, so the filter is called only after the
        // activity holds the new city.
        activity.selectedCity = city
        activity.applyFilter()
    }
}
