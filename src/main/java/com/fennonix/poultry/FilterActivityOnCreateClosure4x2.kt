package com.fennonix.poultry

import android.widget.EditText
import com.fennonix.poultry.Retro.api.models.users.CityModel

internal class FilterActivityOnCreateClosure4x2(private val activity: FilterActivity) : Function1<CityModel, Unit> {

    override fun invoke(it: CityModel) {
        activity.findViewById<EditText>(R.id.cityDropDown).setText(it.city_name)
        activity.selectedCity = it
    }

}
