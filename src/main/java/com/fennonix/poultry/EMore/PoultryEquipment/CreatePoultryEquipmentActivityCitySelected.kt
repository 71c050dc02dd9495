/*
 * Callback for a chosen city: it shows the city's name in the city dropdown field and stores the
 * city as the activity's selected city.
 */
package com.fennonix.poultry.EMore.PoultryEquipment

import android.widget.EditText
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel

internal class CreatePoultryEquipmentActivityCitySelected(private val activity: CreatePoultryEquipmentActivity) :
    Function1<CityModel, Unit> {
    override fun invoke(city: CityModel) {
        activity.findViewById<EditText>(R.id.cityDropDown).setText(city.city_name)
        activity.selectedCity = city

    }
}
