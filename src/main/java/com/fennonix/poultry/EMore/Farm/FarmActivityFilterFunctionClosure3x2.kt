package com.fennonix.poultry.EMore.Farm

import android.widget.TextView
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.updateSelection

internal class FarmActivityFilterFunctionClosure3x2(private val activity: FarmActivity) : Function1<CityModel, Unit> {
  override fun invoke(it: CityModel) {
    var cityDropDown = activity.findViewById<TextView>(R.id.cityDropDown);
    updateSelection(cityDropDown,activity.applicationContext);
    activity.findViewById<TextView>(R.id.cityDropDown).text = it.city_name;
    activity.selectedCity = it;
    activity.applyFilter();
  }
}
