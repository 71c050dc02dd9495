/*
 * Handles a city picked in the phone directory filter by marking the city dropdown as selected,
 * showing the city name, storing the city on the activity and then rerunning the filter.
 */
package com.fennonix.poultry.EMore.PhoneDirectory

import android.widget.TextView
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.updateSelection

// Applies the city picked in the filter dropdown and refreshes the filter
internal class PhoneDirectoryActivityFilterCitySelected(private val activity: PhoneDirectoryActivity) : Function1<CityModel, Unit> {
    /**
     * This touches the activity's views, so it must be invoked on the main thread.
     */
    override fun invoke(city: CityModel) {
        activity.findViewById<TextView>(R.id.cityDropDown).updateSelection(activity.applicationContext)
        activity.findViewById<TextView>(R.id.cityDropDown).text = city.city_name
        activity.selectedCity = city
        activity.applyFilter()
    }
}
