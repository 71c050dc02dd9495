/*
 * Wraps the private SharedPreferences file "Preferences" to remember which post IDs were viewed,
 * with one string set per category, and to store the business name. setPrefView and isViewExist
 * turn a category ID into the same set key, so a post recorded by one is found by the other only
 * when both are given the same ID.
 */
package com.fennonix.poultry

import android.content.Context
import android.content.SharedPreferences

class SharedPreferenceManager(_context: Context) {
    private val pref: SharedPreferences
    private val editor: SharedPreferences.Editor


    companion object {
        private const val PREFER_NAME = "Preferences"
        /**
         * This is the same value as Context.MODE_PRIVATE.
         */
        private const val PRIVATE_MODE = 0
        private const val broilerViewPref = "broilerViewPref"
        private const val domesticFarmingViewPref = "domesticFarmingViewPref"
        private const val chicksBroilerViewPref = "chicksBroilerViewPref"
        private const val chicksDomesticViewPref = "chicksDomesticViewPref"
        private const val layerEggViewPref = "layerEggViewPref"
        private const val domesticEggViewPref = "domesticEggViewPref"
        private const val workerViewPref = "workerViewPref"
        private const val farmViewPref = "farmViewPref"
        private const val accessoriesPref = "accessoriesPref"
        private const val phoneBookPref = "phoneBookPref"
        private const val blogPref = "blogPref"
    }

    init {
        pref = _context.getSharedPreferences(
                PREFER_NAME,
                PRIVATE_MODE
        )
        editor = pref.edit()
    }


    /*
        * 2: domestic farming
          3: chicks broiler
          4: chicks domestic
          5: layer eggs
          6: domestic eggs
          7: worker
          8: farm

        */

    fun setPrefView(postId: String, categoryId: Int) {
        // Any ID not listed, such as 99, falls to the broiler key, and this mapping must stay
        // identical to the one in isViewExist.
        val pref = when (categoryId) {
            domesticFarmingCategoryId -> domesticFarmingViewPref
            chicksBroilerCategoryId -> chicksBroilerViewPref
            chicksDomesticCategoryId -> chicksDomesticViewPref
            layerEggCategoryId -> layerEggViewPref
            domesticEggCategoryId -> domesticEggViewPref
            workerCategoryId -> workerViewPref
            farmCategoryId -> farmViewPref
            accessoriesId -> accessoriesPref
            phoneBookId -> phoneBookPref
            11 -> blogPref
            else -> broilerViewPref


        }
        // The stored set is copied before adding, so the instance that getStringSet returned is
        // never mutated, and a missing key starts as an empty set. Adding an ID that is already
        // present changes nothing.
        var viewPost = this.pref.getStringSet(pref, emptySet())?.toMutableSet()
                ?: HashSet()
        viewPost.add(postId)

        val editor = this.pref.edit()
        editor.putStringSet(pref, viewPost)
        // commit writes synchronously, and its success result is ignored.
        editor.commit()
    }

    fun setBusinessName(businessName: String) {
        val editor = pref.edit()
        editor.putString("businessName", businessName)
        editor.commit()
    }

    fun getBusinessName(): String? {
        // Returns "Business" until setBusinessName has stored a value.
        return this.pref.getString("businessName", "Business")
    }

    fun isViewExist(contact: String, categoryId: Int): Boolean {
        val pref = when (categoryId) {
            domesticFarmingCategoryId -> domesticFarmingViewPref
            chicksBroilerCategoryId -> chicksBroilerViewPref
            chicksDomesticCategoryId -> chicksDomesticViewPref
            layerEggCategoryId -> layerEggViewPref
            domesticEggCategoryId -> domesticEggViewPref
            workerCategoryId -> workerViewPref
            farmCategoryId -> farmViewPref
            accessoriesId -> accessoriesPref
            phoneBookId -> phoneBookPref
            11 -> blogPref
            else -> broilerViewPref


        }
        val set: Set<String> = this.pref.getStringSet(pref, emptySet()) ?: emptySet()
        // For example, after setPrefView("p1", 11) this returns true for ("p1", 11), but for
        // ("p1", 99) it checks the broiler set instead.
        return set.contains(contact)
    }

}
