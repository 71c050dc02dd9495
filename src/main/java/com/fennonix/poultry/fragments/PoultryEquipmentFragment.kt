/*
 * Shows a vertical list of equipment posts for the accessories category, loaded through
 * PoultryEquipmentViewModel and filtered by the global currentSelection. onViewCreated sets up the
 * list observers first, which also build the adapter and send the first request. It then sets up
 * the observers for LikeFavoriteViewModel. The adapter calls back into the fragment for favorite,
 * view and delete requests. Before favorite and delete calls the fragment stores the row position
 * in index, so the later LiveData result can update that row.
 */
package com.fennonix.poultry.fragments

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.fennonix.poultry.EMore.PoultryEquipment.PoultryEquipmentAdapter
import com.fennonix.poultry.EMore.PoultryEquipment.PoultryEquipmentModel
import com.fennonix.poultry.EMore.PoultryEquipment.PoultryEquipmentViewModel
import com.fennonix.poultry.MainInterface
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import com.fennonix.poultry.UserId
import com.fennonix.poultry.accessoriesId
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.showToast
import org.koin.androidx.viewmodel.ext.android.viewModel

class PoultryEquipmentFragment : Fragment(R.layout.recycler_view_layout) , MainInterface,
    PoultryEquipmentAdapter.userStoreListener {

    val viewModel:PoultryEquipmentViewModel by viewModel()

    lateinit var adapter: PoultryEquipmentAdapter
    /**
     * Backing list handed to the adapter; observers clear, refill or shrink this same instance and
     * then notify the adapter.
     */
    var list = ArrayList<PoultryEquipmentModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // initObserver must run first because it assigns the lateinit adapter, which the favorite
        // observer uses.
        initObserver()

        initExternalViewModelObserver()
    }

    fun requestApi() {
        val json: JsonObject = JsonObject().apply {
            addProperty("cat_id", accessoriesId.toString())
            addProperty("user_id", UserId())
        }
        viewModel.requestApi(json, false)
    }

    override fun requestLikeApi(postId: String?, likeStatus: String, index: Int) {
        TODO("Not yet implemented")
    }

    override fun requestFavoriteApi(postId: String?, favorite: String, position: Int) {
        // Saved so the favoriteReturnedData observer can refresh this row once the server answers.
        this.index = position
        val json: JsonObject = JsonObject().apply {
            addProperty("cat_id", accessoriesId)
            addProperty("user_id", UserId())
            addProperty("post_id", postId)
            addProperty("favorite", favorite)
        }
        Log.e("112233", "json: $json")
        likeFavoriteViewModel.requestFavoriteApi(json)
    }

    override fun requestViewApi(postId: String, option: String) {
        likeFavoriteViewModel.requestViewApi(postId,option,accessoriesId)
    }

    override fun requestIsSoldApi(postId: String, isSold: String) {
        TODO("Not yet implemented")
    }

    override fun requestDeleteApi(position: Int, jsonObject: JsonObject) {
        // Saved so the deleteData observer removes the element at this position after a successful
        // delete.
        this.index = position
        viewModel.requestDeleteApi(jsonObject)
    }

    /**
     * Shared between the adapter callbacks and the observers; it holds the position of the latest
     * favorite or delete request and starts at 0.
     */
    var index = 0
    private fun initObserver() {
        viewModel.showLoading.observe(viewLifecycleOwner) {
            requireView().findViewById<View>(R.id.progressBar).isVisible = it
        }

        // The fragment is passed as both listeners, and the adapter gets the shared list.
        adapter = PoultryEquipmentAdapter(requireContext(), this,list,this)
        val linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // The first load is sent here, so each time the view is created the data is fetched again.
        requestApi()

        viewModel.returnedData.observe(viewLifecycleOwner) {
            list.clear()

            // myAdSelected keeps only posts whose userid equals UserId(), favoriteSelected keeps
            // posts whose isfavorite is the string "true", and any other selection keeps every
            // post.
            when(currentSelection){
                myAdSelected -> {
                    list.addAll( it.filter { it.userid == UserId() }.toList())
                }
                favoriteSelected -> {
                    list.addAll( it.filter { it.isfavorite == "true" }.toList())
                }
                else -> {
                    list.addAll(it)
                }
            }
            // The received order is reversed for display, so [A, B, C] shows as C, B, A; stored
            // positions refer to this reversed order.
            list.reverse()
            adapter.notifyDataSetChanged()
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            showToast(it)
        }

        viewModel.deleteData.observe(viewLifecycleOwner) {
            // The list is changed only when status is true, so a failed delete leaves the rows as
            // they are.
            if (it.status) {
                list.removeAt(index)
                adapter.notifyDataSetChanged()
            }
        }
    }

    val likeFavoriteViewModel:LikeFavoriteViewModel by viewModel()

    private fun initExternalViewModelObserver() {

        likeFavoriteViewModel.showLoading.observe(viewLifecycleOwner) {
            requireView().findViewById<View>(R.id.progressBar).isVisible = it
        }
        likeFavoriteViewModel.favoriteReturnedData.observe(viewLifecycleOwner) {

            // The post is found by id rather than by the stored index, and its favorite flag is
            // set to the returned status as a string.
            val data = list.find { model -> model.id == it.postedid }
            val index = list.indexOf(data)
            list[index].isfavorite = it.postedstatus.toString()

            // In the favorites view an unfavorited post is dropped from the list
            if (!it.postedstatus.equals("true") && currentSelection == favoriteSelected) {
                list.remove(data)
                adapter.notifyDataSetChanged()
            } else {
                adapter.notifyItemChanged(this.index)
            }
        }
    }

    override fun onStoreClick(uId: String, business: String?) {
        TODO("Not yet implemented")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 323 with RESULT_OK triggers a full reload of the list.
        if (requestCode == 323 && resultCode == RESULT_OK) {
            requestApi()
        }
    }
}
