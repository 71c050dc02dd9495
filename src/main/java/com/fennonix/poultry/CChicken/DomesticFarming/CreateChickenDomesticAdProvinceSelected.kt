package com.fennonix.poultry.CChicken.DomesticFarming

import android.widget.EditText
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel

internal class CreateChickenDomesticAdOnCreateClosure5x1(val ad: CreateChickenDomesticAd) : (ProvinceModel) -> Unit {
    override fun invoke(it: ProvinceModel) {
        ad.findViewById<EditText>(R.id.domesticProvinceDropDown).setText(it.provinceName)
        ad.selectedProvince = it
        ad.selectedCity = null
        ad.findViewById<EditText>(R.id.cityDropDown).setText("")
    }
}
