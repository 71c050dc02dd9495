package com.fennonix.poultry.DEggs.Domestic

import android.widget.EditText
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel

internal class CreateDomesticAdOnCreateClosure5x2(private val ad: CreateDomesticAd) : (CityModel) -> Unit {
    override fun invoke(it: CityModel) {
        ad.findViewById<EditText>(R.id.cityDropDown).setText(it.city_name)
        ad.selectedCity = it
    }
}
