package com.fennonix.poultry.CChicken.DomesticFarming

import android.widget.EditText
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel

internal class CreateChickenDomesticAdOnCreateClosure6x2(val ad: CreateChickenDomesticAd) : (CityModel) -> Unit {
    override fun invoke(it: CityModel) {
        ad.findViewById<EditText>(R.id.cityDropDown).setText(it.city_name)
        ad.selectedCity = it
    }
}
