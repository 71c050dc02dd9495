/*
 * Shows a vertical list of phone directory entries for the phoneBookId category, loaded through
 * PhoneDirectoryViewModel, and handles delete and favorite actions that the adapter reports back
 * through MainInterface. onViewCreated sets up the observers, and initObserver builds the adapter
 * over the shared list and sends the first fetch. Later LiveData emissions rewrite that list in
 * place and then notify the adapter. The index field carries the tapped position from
 * requestDeleteApi or requestFavoriteApi to the observer that handles the reply, so each request
 * sets it before its result arrives.
 */
package com.fennonix.poultry.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.fennonix.poultry.EMore.PhoneDirectory.PhoneDirectoryViewModel
import com.fennonix.poultry.EMore.PhoneDirectory.PhoneDirectory_Adapter
import com.fennonix.poultry.EMore.PhoneDirectory.PhoneDirectory_Model
import com.fennonix.poultry.MainInterface
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import com.fennonix.poultry.SharedPreferenceManager
import com.fennonix.poultry.UserId
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.phoneBookId
import com.fennonix.poultry.showToast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class PhoneDirectoryFragment : Fragment(R.layout.recycler_view_layout), MainInterface {
    lateinit var adapter: PhoneDirectory_Adapter
    /**
     * Position of the last row acted on, written by requestDeleteApi and requestFavoriteApi and
     * read when the matching reply is observed.
     */
    var index = 0
    val viewModel: PhoneDirectoryViewModel by viewModel()
    val likeFavoriteViewModel: LikeFavoriteViewModel by viewModel()
    private val sharedPreferenceManager: SharedPreferenceManager by inject()



    val directoryList = arrayListOf<PhoneDirectory_Model>()
    /**
     * Backing list handed to the adapter; it is cleared and refilled rather than replaced, so the
     * adapter keeps seeing the same object.
     */
    val list = arrayListOf<PhoneDirectory_Model>()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initObserver()
        initExternalViewModelObserver()
    }

    private fun requestApi() {
        val params = JsonObject()
        params.addProperty("cat_id", phoneBookId.toString())
        params.addProperty("user_id", UserId())

        viewModel.requestApi(params,false)
    }

    private fun initObserver() {
        adapter = PhoneDirectory_Adapter(requireContext(),list, this ,sharedPreferenceManager)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(
            requireContext(), LinearLayoutManager.VERTICAL, false
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        requestApi()

        viewModel.showLoading.observe(viewLifecycleOwner) {
            requireView().findViewById<View>(R.id.progressBar).visibility =
                if (it) View.VISIBLE else View.GONE
        }

        // Filters by currentSelection: the my-ads mode keeps entries whose userid matches the
        // current user, the favorites mode keeps entries with isfavorite "true", and any other
        // mode keeps everything. Example: server returns [A, B, C] with A and C favorited, in
        // favorites mode, so the list becomes [A, C] and after reversing shows C first.
        viewModel.returnedData.observe(viewLifecycleOwner) {
            list.clear()
            if (currentSelection == myAdSelected) {
                list.addAll(it.filter { it.userid == UserId() })
            } else if (currentSelection == favoriteSelected) {
                list.addAll(it.filter { it.isfavorite == "true" })
            } else {
                list.addAll(it)
            }
            list.reverse()
            adapter.notifyDataSetChanged()
        }

        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            showToast(this, message)
        }
        // Drops the row at the stored index only when the server reports success.
        viewModel.deleteData.observe(viewLifecycleOwner) {
            if (it.status) {
                list.removeAt(index)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun initExternalViewModelObserver(){
        likeFavoriteViewModel.showLoading.observe(viewLifecycleOwner) {
            requireView().findViewById<View>(R.id.progressBar).visibility =
                if (it) View.VISIBLE else View.GONE
        }

        // Locates the entry by postedid and stores the new favorite status on it. In favorites
        // mode an entry that is no longer "true" is removed from the list. Otherwise only the row
        // at the stored index is redrawn.
        likeFavoriteViewModel.favoriteReturnedData.observe(viewLifecycleOwner) {
            val model = list.find { model -> model.id == it.postedid }
            val indexOf = list.indexOf(model)
            list[indexOf].isfavorite = it.postedstatus.toString()
            if (it.postedstatus!="true"  && currentSelection == favoriteSelected){
                list.remove(model)
                adapter.notifyDataSetChanged()
            }else{
                adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Forwards the request with phoneBookId as the category.
     */
    override fun requestViewApi(postId: String, option: String) {
        likeFavoriteViewModel.requestViewApi(postId ,option, phoneBookId)
    }

    override fun requestDeleteApi(
        position: Int, jsonObject: JsonObject
    ) {
        // Stored before the request so the deleteData observer knows which row to remove.
        index = position
        viewModel.requestDeleteApi(jsonObject)
    }

    override fun requestLikeApi(postId: String?, likeStatus: String, index: Int) {

        TODO("Not yet implemented")
    }

    override fun requestFavoriteApi(postId: String?, favorite: String, position: Int) {
        // Saved so the favorite observer can redraw this row once the reply arrives.
        index = position
        val params = JsonObject()
        params.addProperty("cat_id", phoneBookId)
        params.addProperty("user_id", UserId())
        params.addProperty("post_id", postId)
        params.addProperty("favorite", favorite)
        Log.e("112233", "json: $params")
        likeFavoriteViewModel.requestFavoriteApi(params)
    }


    override fun requestIsSoldApi(postId: String, isSold: String) {
        TODO("Not yet implemented")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Reload the directory when the launched screen reports success
        if (requestCode == 323 && resultCode == Activity.RESULT_OK) {
            requestApi()
        }
    }

}
