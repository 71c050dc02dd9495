/*
 * Handles a city picked in the broiler filter: updates the cityDropDown text and the activity's
 * selectedCity, then refilters.
 */
package com.fennonix.poultry.CChicken.Broiler

import android.widget.TextView
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.updateSelection

internal class ChickenBroilerActivityFilterCitySelected(private val activity: ChickenBroilerActivity): ((CityModel) -> Unit) {

    override fun invoke(city: CityModel) {
        activity.findViewById<TextView>(R.id.cityDropDown).updateSelection(activity.applicationContext)
        activity.findViewById<TextView>(R.id.cityDropDown).text = city.city_name
        // Stored before applyFilter runs, so the refilter sees the new city.
        activity.selectedCity = city
        activity.applyFilter()
    }
}
