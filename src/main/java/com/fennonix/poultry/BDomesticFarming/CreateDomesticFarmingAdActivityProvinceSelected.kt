/*
 * Callback for a picked ProvinceModel that shows its provinceName and stores it as
 * selectedProvince. It also clears selectedCity and the city field, so the form never pairs the
 * new province with a city from the old one.
 */
package com.fennonix.poultry.BDomesticFarming

import android.widget.EditText

import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel

internal class CreateDomesticFarmingAdActivityProvinceSelected(
    private val activity: CreateDomesticFarmingAdActivity
) : (ProvinceModel) -> Unit {
    override fun invoke(province: ProvinceModel) {
        activity.findViewById<EditText>(R.id.provinceDropDown).setText(province.provinceName)
        activity.selectedProvince = province
        // A new province invalidates the previously chosen city
        activity.selectedCity = null
        activity.findViewById<EditText>(R.id.cityDropDown).setText("")
    }
}
