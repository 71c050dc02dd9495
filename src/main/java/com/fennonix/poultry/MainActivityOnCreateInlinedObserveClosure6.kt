package com.fennonix.poultry

import androidx.lifecycle.Observer
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel

class MainActivityOnCreateInlinedObserveClosure6<T> : Observer<T> {
    override fun onChanged(t: T) {
        val data: List<ProvinceModel> = t as List<ProvinceModel>
        MainActivity.provinceList.clear()
        MainActivity.provinceList.addAll(data)
    }
}
