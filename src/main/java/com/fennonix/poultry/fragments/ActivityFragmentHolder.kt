/*
 * Shows a toolbar, a five-column grid of ten category tiles and a navigation fragment container.
 * The toolbar title is chosen from the shared currentSelection value when the activity is created,
 * and onDestroy resets that value to homeSelected. updateSelection takes a tile index, highlights
 * that tile alone and replaces the shown fragment with the tile's destination.
 */
package com.fennonix.poultry.fragments

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.homeSelected
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.R

import java.util.ArrayList

class ActivityFragmentHolder : AppCompatActivity() {
    lateinit var adapter: FragmentHolder_Adater
    var list = ArrayList<FragmentHolder_Model>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_holder)

        // Only the my-ads and favorite selections change the title; any other value keeps the
        // title from the layout.
        if (currentSelection == myAdSelected)
            findViewById<TextView>(R.id.toolbarTitle).text = "میرے اشتہارات"
        else if (currentSelection == favoriteSelected)
            findViewById<TextView>(R.id.toolbarTitle).text = "فیورٹ"




        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }


        // The adapter is attached while the list is still empty, and the tiles added below are
        // shown by the single notifyDataSetChanged at the end.
        adapter = FragmentHolder_Adater(this, list)
        val layoutManager = GridLayoutManager(this, 5, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The add order fixes the indexes used by updateSelection, so broiler is index 0 and
        // accessories is index 9. Only this first tile is passed selected = true, the second
        // passes false, and the rest use the model's default.
        list.add(
            FragmentHolder_Model(
                R.drawable.broiler, "برائلر", true, R.id.mainBroilerFragment
            )
        )
        list.add(
            FragmentHolder_Model(
                R.drawable.domestic_farming, "ڈومیسٹک فارمنگ", false, R.id.domesticFarmingFragment
            )
        )
        list.add(
            FragmentHolder_Model(
                R.drawable.chick_broiler, "برائلرچکس ہیچری", fragmentId = R.id.broilerChickFragment
            )
        )
        list.add(
            FragmentHolder_Model(
                R.drawable.chick_domestic, "ڈومیسٹک چکس ہیچری", fragmentId = R.id.domesticChickFragment
            )
        )
        list.add(FragmentHolder_Model(R.drawable.layer_egg, "لئیر انڈے", fragmentId = R.id.layerEggFragment))
        list.add(
            FragmentHolder_Model(
                R.drawable.domestic_farming_egg, "ڈومیسٹک فارمنگ انڈے", fragmentId = R.id.domesticEggFragment
            )
        )
        list.add(FragmentHolder_Model(R.drawable.farm, "پولٹری فارمز", fragmentId = R.id.farmFragment))
        list.add(FragmentHolder_Model(R.drawable.worker, "ورکر", fragmentId = R.id.workerFragment))
        list.add(FragmentHolder_Model(R.drawable.dictionary, "فون ڈائریکٹری", fragmentId = R.id.phoneDirectoryFragment))
        list.add(
            FragmentHolder_Model(
                R.drawable.sazo_saman, "پولٹری سازوسامان", fragmentId = R.id.accessoriesFragment
            )
        )


        adapter.notifyDataSetChanged()
    }


    /**
     * index must be 0..9, or list[index] throws. Clearing every flag before setting one leaves
     * exactly one tile selected.
     */
    fun updateSelection(index: Int) {
        for (item in list) {
            item.selected = false
        }
        list[index].selected = true
        // The !! throws if the container holds no fragment.
        val navHostFragment1 = supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        val navController1 = navHostFragment1.findNavController()
        // Popping the current destination first makes the new category replace it instead of
        // stacking on top of it.
        navController1.popBackStack()
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        val navController = navHostFragment.findNavController()
        navController.navigate(list[index].fragmentId)
        // A full refresh redraws every tile so the old highlight is removed.
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared selection goes back to home so later screens don't read the my-ads or
        // favorite state.
        currentSelection = homeSelected
    }
}
