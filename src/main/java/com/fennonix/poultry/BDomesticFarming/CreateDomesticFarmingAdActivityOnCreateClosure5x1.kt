package com.fennonix.poultry.BDomesticFarming

import android.widget.EditText

import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel

internal class CreateDomesticFarmingAdActivityOnCreateClosure5x1(
    private val activity: CreateDomesticFarmingAdActivity
) : (ProvinceModel) -> Unit {
    override fun invoke(it: ProvinceModel) {
        activity.findViewById<EditText>(R.id.provinceDropDown).setText(it.provinceName)
        activity.selectedProvince = it
        // A new province invalidates the previously chosen city
        activity.selectedCity = null
        activity.findViewById<EditText>(R.id.cityDropDown).setText("")
    }
}
