/*
 * Callback for a chosen province: it shows the province name, stores the model as selectedProvince
 * and clears any city choice.
 */
package com.fennonix.poultry.CChicken.Broiler

import android.widget.EditText
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel

internal class CreateChickenBroilerAdActivityProvinceSelected(private val activity: CreateChickenBroilerAdActivity) :
    Function1<ProvinceModel, Unit> {
    override fun invoke(province: ProvinceModel) {
        activity.findViewById<EditText>(R.id.provinceDropDown).setText(province.provinceName)
        activity.selectedProvince = province
        // Both the stored city and its field text are reset, so a city picked under the earlier
        // province does not stay selected.
        activity.selectedCity = null
        activity.findViewById<EditText>(R.id.cityDropDown).setText("")

    }
}
