/*
 * Applies a city picked in FarmActivity's filter: styles the city field as selected, shows the
 * name, stores the city, then refilters.
 */
package com.fennonix.poultry.EMore.Farm

import android.widget.TextView
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.updateSelection

internal class FarmActivityFilterCitySelected(private val activity: FarmActivity) : Function1<CityModel, Unit> {
  override fun invoke(city: CityModel) {
    updateSelection(activity.findViewById<TextView>(R.id.cityDropDown), activity.applicationContext)
    activity.findViewById<TextView>(R.id.cityDropDown).text = city.city_name
    activity.selectedCity = city
    // Called last, so applyFilter already sees the new selectedCity.
    activity.applyFilter()
  }
}
