package com.fennonix.poultry.EMore.PoultryEquipment

import android.view.View
import android.widget.EditText
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel

internal class CreatePoultryEquipmentActivityOnCreateClosure4x1(private val activity: CreatePoultryEquipmentActivity) :
    Function1<CityModel, Unit> {
    override fun invoke(it: CityModel) {
        val v: View = activity.findViewById(R.id.cityDropDown)
        (v as EditText).setText(it.city_name)
        activity.selectedCity = it

    }
}
