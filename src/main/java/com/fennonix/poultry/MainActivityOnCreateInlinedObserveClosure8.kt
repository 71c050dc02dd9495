package com.fennonix.poultry

import androidx.lifecycle.Observer
import com.fennonix.poultry.Retro.api.models.users.ServicesModel

class MainActivityOnCreateInlinedObserveClosure8<T> : Observer<T> {
    override fun onChanged(t: T) {
        val data: List<ServicesModel> = t as List<ServicesModel>
        MainActivity.servicesList.clear()
        MainActivity.servicesList.addAll(data)
    }
}
