package com.fennonix.poultry.EMore.PoultryEquipment

import android.view.View
import android.widget.TextView
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.updateSelection

internal class PoultryEquipmentActivityFilterFunctionClosure3x2(private val activity: PoultryEquipmentActivity) : Function1<CityModel,Unit> {
    override fun invoke(it: CityModel) {

        var v: View = activity.findViewById(R.id.cityDropDown)
        updateSelection(
            (v as TextView),
            activity.applicationContext
        )

        v= activity.findViewById(R.id.cityDropDown) as TextView
        (v as TextView).text = it.city_name
        activity.selectedCity = it
        activity.applyFilter()
    }

}
