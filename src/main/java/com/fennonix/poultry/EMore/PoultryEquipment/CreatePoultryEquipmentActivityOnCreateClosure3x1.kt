package com.fennonix.poultry.EMore.PoultryEquipment

import android.view.View
import android.widget.EditText
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel

internal class CreatePoultryEquipmentActivityOnCreateClosure3x1(private val activity: CreatePoultryEquipmentActivity) :
    Function1<ProvinceModel, Unit> {
    override fun invoke(it: ProvinceModel) {
        var v: View = activity.findViewById(R.id.provinceDropDown)
        (v as EditText).setText(it.provinceName)
        activity.selectedProvince = it
        // A new province invalidates the previously chosen city
        v = activity.findViewById(R.id.cityDropDown)
        (v as EditText).setText("")
        activity.selectedCity = null
    }
}
