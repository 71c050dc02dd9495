/*
 * Callback for a chosen province: it shows the province's name in its dropdown field and stores
 * the province on the activity. It then clears both the city field text and the city selection.
 */
package com.fennonix.poultry.EMore.PoultryEquipment

import android.widget.EditText
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel

internal class CreatePoultryEquipmentActivityProvinceSelected(private val activity: CreatePoultryEquipmentActivity) :
    Function1<ProvinceModel, Unit> {
    override fun invoke(province: ProvinceModel) {
        activity.findViewById<EditText>(R.id.provinceDropDown).setText(province.provinceName)
        activity.selectedProvince = province
        // A new province invalidates the previously chosen city
        activity.findViewById<EditText>(R.id.cityDropDown).setText("")
        // Resetting the field as well as the text leaves selectedCity null until a city is picked
        // again, so it cannot keep a city from the earlier province.
        activity.selectedCity = null
    }
}
