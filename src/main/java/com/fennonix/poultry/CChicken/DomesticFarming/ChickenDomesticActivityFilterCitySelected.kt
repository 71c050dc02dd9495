package com.fennonix.poultry.CChicken.DomesticFarming

import android.widget.TextView
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.updateSelection

internal class ChickenDomesticActivityFilterFunctionClosure3x2(val activity: ChickenDomesticActivity) : (CityModel) -> Unit {
    override fun invoke(cityModel: CityModel) {
        updateSelection(activity.findViewById<TextView>(R.id.cityDropDown),activity.applicationContext)
        activity.findViewById<TextView>(R.id.cityDropDown).text = cityModel.city_name
        activity.selectedCity = cityModel
        activity.applyFilter()
    }
}
