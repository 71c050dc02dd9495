/*
 * Handles a city chosen from the filter dropdown. It restyles and relabels the cityDropDown view
 * with the city name, stores the city in the activity's selectedCity, and then reruns the
 * activity's filter.
 */
package com.fennonix.poultry.DEggs.Chicken

import android.widget.TextView
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.updateSelection

internal class LayerEggActivityFilterCitySelected(private val activity: LayerEggActivity) :
    Function1<CityModel, Unit> {

    override fun invoke(city: CityModel) {
        activity.findViewById<TextView>(R.id.cityDropDown).updateSelection(activity.applicationContext)
        activity.findViewById<TextView>(R.id.cityDropDown).text = city.city_name
        activity.selectedCity = city
        activity.applyFilter()

    }
}
