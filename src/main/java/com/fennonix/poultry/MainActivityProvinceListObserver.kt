/*
 * Mirrors each emitted province list into MainActivity's shared provinceList. Clearing first means
 * it holds only the latest emission, without duplicates.
 */
package com.fennonix.poultry

import androidx.lifecycle.Observer
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel

class MainActivityProvinceListObserver : Observer<List<ProvinceModel>> {
    override fun onChanged(provinces: List<ProvinceModel>) {
        MainActivity.provinceList.clear()
        MainActivity.provinceList.addAll(provinces)
    }
}
