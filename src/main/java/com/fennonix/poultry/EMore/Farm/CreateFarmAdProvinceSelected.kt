/*
 * For CreateFarmAd's province picker: shows and stores the picked province, then resets the city.
 */
package com.fennonix.poultry.EMore.Farm

import android.widget.EditText
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel

internal class CreateFarmAdProvinceSelected(private val activity: CreateFarmAd) : (ProvinceModel) -> Unit {
    override fun invoke(province: ProvinceModel) {
        activity.findViewById<EditText>(R.id.provinceDropDown).setText(province.provinceName)
        activity.selectedProvince = province
        // Both the stored city and its field are cleared, so no city chosen under an earlier
        // province stays selected.
        activity.selectedCity = null
        activity.findViewById<EditText>(R.id.cityDropDown).setText("")
    }
}
