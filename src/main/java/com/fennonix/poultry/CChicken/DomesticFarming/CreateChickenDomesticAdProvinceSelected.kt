/*
 * Acts as a callback for a chosen province: it shows the province's name, stores it as
 * selectedProvince, and clears both the stored city and its text field.
 */
package com.fennonix.poultry.CChicken.DomesticFarming

import android.widget.EditText
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel

internal class CreateChickenDomesticAdProvinceSelected(val ad: CreateChickenDomesticAd) : (ProvinceModel) -> Unit {
    override fun invoke(province: ProvinceModel) {
        ad.findViewById<EditText>(R.id.domesticProvinceDropDown).setText(province.provinceName)
        ad.selectedProvince = province
        // Resetting the city stops a city from the previous province staying paired with the new
        // one.
        ad.selectedCity = null
        ad.findViewById<EditText>(R.id.cityDropDown).setText("")
    }
}
