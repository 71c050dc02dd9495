/*
 * One selectable list entry: drawable id, label, selection flag and target fragment id, each with
 * a default.
 */
package com.fennonix.poultry.fragments

import com.fennonix.poultry.R

class FragmentHolder_Model(var photo: Int=R.drawable.logo,
                           var name: String="",
                           var selected: Boolean=false,
                           var fragmentId: Int=R.id.mainBroilerFragment) {

}
