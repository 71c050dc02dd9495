package com.fennonix.poultry.ABroiler

import android.widget.EditText
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel
import kotlin.jvm.internal.Lambda

internal class CreateBroilerAdActivityOnCreateClosure3x2(private val activity: CreateBroilerAdActivity) :
    Lambda<Unit>(1), (CityModel)->Unit {
    override fun invoke(p1: CityModel) {
        activity.findViewById<EditText>(R.id.cityDropDown).setText(p1.city_name)
        activity.selectedCity = p1
    }
}
