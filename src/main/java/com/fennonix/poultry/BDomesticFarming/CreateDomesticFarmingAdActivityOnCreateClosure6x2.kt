package com.fennonix.poultry.BDomesticFarming

import android.widget.EditText

import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel

internal class CreateDomesticFarmingAdActivityOnCreateClosure6x2(
    private val activity: CreateDomesticFarmingAdActivity
) : (CityModel) -> Unit {
    override fun invoke(it: CityModel) {
        activity.findViewById<EditText>(R.id.cityDropDown).setText(it.city_name)
        activity.selectedCity = it
    }
}
