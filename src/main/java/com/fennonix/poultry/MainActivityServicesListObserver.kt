/*
 * Mirrors each emitted services list into MainActivity's shared servicesList. Clearing first keeps
 * only the latest emission.
 */
package com.fennonix.poultry

import androidx.lifecycle.Observer
import com.fennonix.poultry.Retro.api.models.users.ServicesModel

class MainActivityServicesListObserver : Observer<List<ServicesModel>> {
    override fun onChanged(services: List<ServicesModel>) {
        MainActivity.servicesList.clear()
        MainActivity.servicesList.addAll(services)
    }
}
