/*
 * Mirrors each emitted division list into MainActivity's shared divisionList. Clearing first means
 * the list holds only the latest emission, without duplicates.
 */
package com.fennonix.poultry

import androidx.lifecycle.Observer
import com.fennonix.poultry.Retro.api.models.users.DivisionModel

class MainActivityDivisionListObserver : Observer<List<DivisionModel>> {
    override fun onChanged(divisions: List<DivisionModel>) {
        MainActivity.divisionList.clear()
        MainActivity.divisionList.addAll(divisions)
    }
}
