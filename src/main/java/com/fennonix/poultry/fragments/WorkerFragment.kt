/*
 * Shows worker posts in a vertical RecyclerView and keeps that list in step with server replies.
 * On view creation it registers LiveData observers, sends the first list request, then builds the
 * adapter, which calls back through MainInterface for view, delete, like, favorite and sold
 * actions. Each callback stores context in a field (index or sold) before sending a JSON request.
 * The matching observer reads that field when the reply arrives, patches the shared list and
 * refreshes the adapter. Which posts are shown depends on the global currentSelection.
 */
package com.fennonix.poultry.fragments

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.fennonix.poultry.EMore.Worker.Worker_Adapter
import com.fennonix.poultry.EMore.Worker.Worker_Model
import com.fennonix.poultry.EMore.Worker.Worker_ViewModel
import com.fennonix.poultry.MainInterface
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import com.fennonix.poultry.SharedPreferenceManager
import com.fennonix.poultry.UserId
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.showToast
import com.fennonix.poultry.workerCategoryId
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class WorkerFragment : Fragment(R.layout.recycler_view_layout), MainInterface {

    private val sharedPreferenceManager by inject<SharedPreferenceManager>()
    val viewModel by viewModel<Worker_ViewModel>()

    val likeFavoriteViewModel by viewModel<LikeFavoriteViewModel>()

    lateinit var adapter: Worker_Adapter
    /**
     * Backing list handed to the adapter; observers change it in place and then notify the
     * adapter, so the adapter and the fragment always share this one instance.
     */
    val list = ArrayList<Worker_Model>()
    /**
     * Copy of the full reply, refreshed only when neither the "my ads" nor the favorites selection
     * is active.
     */
    val duplicateList = ArrayList<Worker_Model>()
    /**
     * Adapter position saved by the delete, like and favorite callbacks and read later by the
     * matching observers.
     */
    var index = 0
    /**
     * Sold value from the latest requestIsSoldApi call, applied to the post once the server
     * confirms.
     */
    var sold = ""
    var cityIdFilter: String? = null
    var typeFilter: String? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered before loadAds sets adapter; this order works because LiveData
        // delivers values only once the view lifecycle has started, which is after onViewCreated
        // returns.
        initObserver()
        initExternalViewModelObserver()
        loadAds()

    }

    private fun loadAds(){
        // The adapter gets the same list instance and this fragment as its MainInterface callback.
        adapter = Worker_Adapter(requireContext(), false,this,list, sharedPreferenceManager)
        val lm = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = lm
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Sends the category and current user id; the posts come back through returnedData.
     */
    fun requestApi() {
        val json = JsonObject().apply {
            addProperty("cat_id", workerCategoryId.toString())
            addProperty("user_id", UserId())

        }
        viewModel.requestApi(json, false)

    }

    private fun initObserver() {

        requestApi()

        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->

            Log.e("112233", "Error: $message")
            showToast(message)
        }

        viewModel.showLoading.observe(viewLifecycleOwner) { showLoading ->
            view!!.findViewById<View>(R.id.progressBar).isVisible = showLoading
        }

        viewModel.returnedData.observe(viewLifecycleOwner) { modelList ->


            list.clear()

            // With myAdSelected only posts whose userID equals UserId() are kept, and with
            // favoriteSelected only those whose isfavorite is the string "true". Any other
            // selection shows all posts and also copies them to duplicateList.
            if (currentSelection == myAdSelected){
                list.addAll(modelList.filter { it.userID == UserId() }  )
            }
            else if (currentSelection == favoriteSelected){
                list.addAll(modelList.filter { it.isfavorite == "true" }  )

            }else {
                list.addAll(modelList)
                duplicateList.clear()
                duplicateList.addAll(modelList)
            }

            // Shows the reply in reverse, so server order A, B, C is displayed as C, B, A.
            list.reverse()

            adapter.notifyDataSetChanged()
        }

        viewModel.deleteData.observe(viewLifecycleOwner) { model ->
            if (model.status) {
                // Removes the row at the position that requestDeleteApi saved, only when the
                // server reports success.
                list.removeAt(index)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun initExternalViewModelObserver() {

        likeFavoriteViewModel.showLoading.observe(viewLifecycleOwner) { showLoading ->
            view!!.findViewById<View>(R.id.progressBar).isVisible = showLoading
        }


        // Finds the post by postedid, stores the new like status and moves likecount by one: "5"
        // becomes "6" when postedstatus is "true", and "4" otherwise.
        likeFavoriteViewModel.likeReturnedData.observe(viewLifecycleOwner) { model ->


            val item = list.find { it.id == model.postedid }
            val itemIndex = list.indexOf(item)
            list[itemIndex].userliked = model.postedstatus.toString()

            item?.likecount?.let {

                var countInt = it.toInt()

                if (model.postedstatus == "true")
                    countInt++
                else
                    countInt--

                list[itemIndex].likecount = countInt.toString()

            }
            adapter.notifyItemChanged(index)

        }


        // Stores the new favorite flag. In the favorites view an unfavorited post is removed from
        // the list, and everywhere else the row is only redrawn.
        likeFavoriteViewModel.favoriteReturnedData.observe(viewLifecycleOwner) { model ->

            val item = list.find { it.id == model.postedid }
            val itemIndex = list.indexOf(item)
            list[itemIndex].isfavorite = model.postedstatus.toString()


            if (model.postedstatus.equals("true") || currentSelection != favoriteSelected)
                adapter.notifyItemChanged(index)
            else {
                list.remove(item)
                adapter.notifyDataSetChanged()
            }

        }

        // The server returns the post id in message, and the post takes the sold value saved by
        // requestIsSoldApi.
        likeFavoriteViewModel.isSoldData().observe(viewLifecycleOwner) { model ->
            if (model.status) {
               val item = list.find { it.id == model.message }
                val index = list.indexOf(item)
                list[index].issold = sold
                adapter.notifyItemChanged(index)
            }
        }
    }

    override fun requestViewApi(postId: String, option: String) {
        likeFavoriteViewModel.requestViewApi(postId, option, workerCategoryId)
    }

    override fun requestDeleteApi(position: Int, jsonObject: JsonObject) {
        // Kept so the deleteData observer knows which row to remove.
        index = position
        viewModel.requestDeleteApi(jsonObject)
    }

    override fun requestLikeApi(postId: String?, likeStatus: String, index: Int) {
        // The parameter shadows the field, so this.index is needed to store it.
        this.index = index
        val json = JsonObject().apply {
            addProperty("cat_id", workerCategoryId)
            addProperty("user_id", UserId())
            addProperty("post_id", postId)
            addProperty("status", likeStatus)
        }

        likeFavoriteViewModel.requestLikeApi(json)
    }

    override fun requestFavoriteApi(postId: String?, favorite: String, position: Int) {
        index = position

        val json = JsonObject().apply {
            addProperty("cat_id", workerCategoryId)
            addProperty("user_id", UserId())
            addProperty("post_id", postId)
            addProperty("favorite", favorite)
        }

        Log.e("112233", "json: $json")
        likeFavoriteViewModel.requestFavoriteApi(json)
    }

    override fun requestIsSoldApi(postId: String, isSold: String) {
        // Saved because the reply carries only a status and the post id, not the new sold state.
        sold = isSold
        val json = JsonObject().apply {
            addProperty("post_id", postId)
            addProperty("issold", isSold)
            addProperty("category", workerCategoryId)
        }
        likeFavoriteViewModel.requestIsSoldApi(json)
    }

}
