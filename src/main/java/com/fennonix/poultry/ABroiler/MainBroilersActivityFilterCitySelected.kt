/*
 * Handles a city picked in the broilers city filter by updating the dropdown, storing the city on
 * the activity and rerunning the filter.
 */
package com.fennonix.poultry.ABroiler

import android.widget.TextView
import com.fennonix.poultry.updateSelection
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel

class MainBroilersActivityFilterCitySelected(private val activity: MainBroilersActivity):(CityModel) -> Unit {
    override fun invoke(city: CityModel) {
        activity.findViewById<TextView>(R.id.cityDropDown).updateSelection(activity.applicationContext)
        activity.findViewById<TextView>(R.id.cityDropDown).text = city.city_name
        // The city is stored before applyFilter so that the filter run sees the new choice.
        activity.selectedCity = city
        activity.applyFilter()
    }

}
