package com.fennonix.poultry

import androidx.lifecycle.Observer
import com.fennonix.poultry.Retro.api.models.users.DivisionModel

class MainActivityOnCreateInlinedObserveClosure7<T> : Observer<T> {
    override fun onChanged(t: T) {
        val data: List<DivisionModel> = t as List<DivisionModel>
        MainActivity.divisionList.clear()
        MainActivity.divisionList.addAll(data)
    }
}
