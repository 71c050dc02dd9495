/*
 * Screen for creating or editing a worker ad: a form whose fields are filled by hand, from dialog
 * pick lists, or from a passed-in Worker_Model when editing. onCreate sets up the toolbar, the
 * observers and the field listeners, then calls parseModel, which uses the HAS_EXTRA flag to
 * choose create mode or edit mode. On post, check() validates the form and postBtn() builds a JSON
 * body that goes to the view model. The view model's LiveData then drives the progress bar, the
 * toasts and, on success, returning RESULT_OK and closing.
 */
package com.fennonix.poultry.EMore.Worker

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.fennonix.poultry.MainActivity
import com.fennonix.poultry.MapActivity
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel
import com.fennonix.poultry.UserId
import com.fennonix.poultry.getCityName
import com.fennonix.poultry.getCurrentDateBackend
import com.fennonix.poultry.getProvinceName
import com.fennonix.poultry.getWorkerCategoryId
import com.fennonix.poultry.showCitiesListDialog
import com.fennonix.poultry.showDeleteDialog
import com.fennonix.poultry.showProvinceListDialog
import com.fennonix.poultry.showToast
import org.koin.androidx.viewmodel.ext.android.viewModel

class CreateWorkerAd : AppCompatActivity() {
    /**
     * Each of these getters calls findViewById on every access, so they only work after
     * setContentView in onCreate has run.
     */
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val toolbarTitle get() = findViewById<TextView>(R.id.toolbarTitle)
    private val nameTextField get() = findViewById<EditText>(R.id.nameTextField)
    private val ageTextField get() = findViewById<EditText>(R.id.ageTextField)
    private val skillDropDown get() = findViewById<EditText>(R.id.skillDropDown)
    private val experienceDropDown get() = findViewById<EditText>(R.id.experienceDropDown)
    private val phoneNumberField get() = findViewById<EditText>(R.id.phoneNumberField)
    private val addressTextField get() = findViewById<EditText>(R.id.addressTextField)
    private val provinceDropDown get() = findViewById<EditText>(R.id.provinceDropDown)
    private val cityDropDown get() = findViewById<EditText>(R.id.cityDropDown)
    private val postBtn get() = findViewById<Button>(R.id.postBtn)
    private val deleteBtn get() = findViewById<Button>(R.id.deleteBtn)
    private val progressBar get() = findViewById<ProgressBar>(R.id.progressBar)

    companion object{
        const val HAS_EXTRA = "has_extra"
        const val MODEL_OBJECT = "model_object"
    }
    /**
     * Set once by parseModel; true means edit mode, which shows the delete button and makes
     * postBtn send post_id with the update flag.
     */
    var hasExtra = false
    var postId:String?=null
    var selectedCity: CityModel?= null
    var selectedProvince: ProvinceModel?= null

    internal val viewModel by  viewModel<CreateWorkerAd_ViewModel>()
    var latitude=""
    var longitude=""
    /**
     * Stays as the date at creation for a new ad; parseModel replaces it with the stored date, so
     * editing keeps the original date.
     */
    var formattedDate = getCurrentDateBackend()
    /**
     * Reads the intent extras; in edit mode it copies the model into the fields and selection
     * state, including ids, coordinates and date, so an unchanged resubmit sends the stored values
     * back.
     */
    private fun parseModel() {

        hasExtra=intent.getBooleanExtra(HAS_EXTRA,false)

        if(hasExtra){
            val model=intent.getSerializableExtra(MODEL_OBJECT) as Worker_Model
            postId=model.id
            // Only the id is rebuilt here, which is enough for postBtn and the city filter, both
            // of which read just id.
            selectedCity= CityModel(model.citiesID.toString())
            cityDropDown.setText(getCityName(model.citiesID))
            selectedProvince= ProvinceModel(model.provinceID.toString())
            provinceDropDown.setText(getProvinceName(model.provinceID))
            nameTextField.setText(model.name)
            ageTextField.setText(model.age)
            skillDropDown.setText(model.skill)
            experienceDropDown.setText(model.experience)
            phoneNumberField.setText(model.phoneNo)
            addressTextField.setText(model.address)
            formattedDate= model.date.toString()

            latitude=model.lat
            longitude=model.lng

            deleteBtn.visibility=View.VISIBLE
            postBtn.text="Update"


        }else{
            deleteBtn.visibility=View.GONE
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_worker_ad)

        // Title text is set on the custom TextView because the action bar's own title is hidden
        // below.
        toolbarTitle.text="ورکر"
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // Observers are registered before any request can be made, so no LiveData update from
        // posting or deleting is missed.
        initObserver()

        skillDropDown.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Skill type")

            val arrayAdapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_item)
            arrayAdapter.add("\u0633\u0648\u067e\u0631\u0648\u0627\u0626\u0632\u0631")
            arrayAdapter.add("\u0627\u0633\u0633\u0679\u06cc\u0646\u0679 \u0633\u0648\u067e\u0631\u0648\u0627\u0626\u0632\u0631")
            arrayAdapter.add("ورکر")
            arrayAdapter.add("باورچی")
            arrayAdapter.add("چوکیدار")

            builder.setNegativeButton("cancel") { dialog, which -> dialog.dismiss() }

            builder.setPositiveButton("OK") { dialog, which -> dialog.dismiss() }

            // Tapping an item writes its text into the field; the OK and cancel buttons only close
            // the dialog.
            builder.setAdapter(arrayAdapter) { dialog, which ->
                val strName = arrayAdapter.getItem(which)
                skillDropDown.setText(strName)
            }

            builder.show()

        }
        // Same dialog pattern as the skill picker, with a fixed list of experience options.
        experienceDropDown.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Experience type")

            val arrayAdapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_item)
            arrayAdapter.add("\u0661 \u0633\u0627\u0644 \u0633\u06d2 \u06a9\u0645")
            arrayAdapter.add("\u0661 \u0633\u0627\u0644")
            arrayAdapter.add("\u0662 \u0633\u0627\u0644")
            arrayAdapter.add("\u0663 \u0633\u0627\u0644")
            arrayAdapter.add("\u06f4 \u0633\u0627\u0644")
            arrayAdapter.add("\u0665 \u0633\u0627\u0644 \u0633\u06d2 \u0632\u06cc\u0627\u062f\u06c1")

            builder.setNegativeButton("cancel") { dialog, which -> dialog.dismiss() }

            builder.setPositiveButton("OK") { dialog, which -> dialog.dismiss() }

            builder.setAdapter(arrayAdapter) { dialog, which ->
                val strName = arrayAdapter.getItem(which)
                experienceDropDown.setText(strName)
            }

            builder.show()

        }
        // Choosing a province clears the city selection and text, so check() rejects the form
        // until a city from the new province is chosen.
        provinceDropDown.setOnClickListener {
            showProvinceListDialog(this, MainActivity.provinceList) {
                provinceDropDown.setText(it.provinceName)
                selectedProvince=it
                selectedCity=null
                cityDropDown.setText("")
            }
        }
        cityDropDown.setOnClickListener {

            val selectedProvinceCities= ArrayList<CityModel>()

            // Cities can only be listed once a province is known; otherwise a toast asks the user
            // to choose one first.
            if(selectedProvince==null){
                Log.d("selected id","null")
                Toast.makeText(this, "پہلے صوبہ منتخب کریں", Toast.LENGTH_SHORT).show()
            }else{
                for (city in MainActivity.mainCityList){


                    // Compares ids as strings, so with a selected province id of "3" only cities
                    // whose provinceID prints as "3" are offered.
                    if(city.provinceID.toString()==selectedProvince?.id.toString()){
                        selectedProvinceCities.add(city)
                    }
                }

                showCitiesListDialog(this, selectedProvinceCities) {
                    cityDropDown.setText(it.city_name)
                    selectedCity=it
                }
            }
        }
        postBtn.setOnClickListener {

            if(check()){
                postBtn()
            }


        }

        // After confirmation, sends only the post_id of the ad being edited; the button is visible
        // only in edit mode.
        deleteBtn.setOnClickListener {
            showDeleteDialog(this) {
                val jsonObject = JsonObject().apply {
                    addProperty("post_id", postId)
                }
                viewModel.requestDeleteApi(jsonObject)
            }
        }

        // Called last, after setContentView and the listeners are in place, so the loaded values
        // fill existing views.
        parseModel()

    }

    /**
     * Checks fields in order and stops at the first empty one, setting an error on it. For
     * example, with the name filled and the age empty, only the age field is flagged. Address and
     * coordinates are not checked.
     */
    private fun check(): Boolean {

        if( TextUtils.isEmpty(nameTextField.text)){
            nameTextField.error="Required"
            return false
        }
        if( TextUtils.isEmpty(ageTextField.text)){
            ageTextField.error="Required"
            return false
        }
        if( TextUtils.isEmpty(skillDropDown.text)){
            skillDropDown.error="Required"
            return false
        }
        if( TextUtils.isEmpty(experienceDropDown.text)){
            experienceDropDown.error="Required"
            return false
        }
        if( TextUtils.isEmpty(phoneNumberField.text)){
            phoneNumberField.error="Required"
            return false
        }
        if( TextUtils.isEmpty(cityDropDown.text)){
            cityDropDown.error="Required"
            return false
        }
        if( TextUtils.isEmpty(provinceDropDown.text)){
            provinceDropDown.error="Required"
            return false
        }

        return true
    }

    /**
     * Accepts data only when the request code is 101 and the result is RESULT_OK; it replaces the
     * coordinates and the address text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Location and address picked on the map screen
        if(requestCode==101 && resultCode== RESULT_OK)
        {
            // getDoubleExtra returns 0.0 when the key is absent, so a result without coordinates
            // stores "0.0".
            latitude= data?.getDoubleExtra(MapActivity.LATITUDE_EXTRA,0.0).toString()
            longitude= data?.getDoubleExtra(MapActivity.LONGITUDE_EXTRA,0.0).toString()
            addressTextField.setText (data?.getStringExtra(MapActivity.ADDRESS_EXTRA))

        }
    }

    /**
     * Builds the JSON body from the current field text and selection state; the boolean passed to
     * requestApi tells the view model whether this is an update.
     */
    private fun postBtn(){

        val jsonObject = JsonObject().apply {
            // post_id is only added when editing an existing ad, which is what identifies the ad
            // to update.
            if (hasExtra) {
                addProperty("post_id", postId)
            }
            addProperty("user_id", UserId())
            addProperty("category_id", getWorkerCategoryId().toString())
            addProperty("name", nameTextField.text.toString())
            addProperty("age", ageTextField.text.toString())
            addProperty("skill", skillDropDown.text.toString())
            addProperty("experience", experienceDropDown.text.toString())
            addProperty("city_id", selectedCity?.id.toString())
            addProperty("province_id", selectedProvince?.id.toString())
            addProperty("phone_no", phoneNumberField.text.toString())
            addProperty("address", addressTextField.text.toString())
            addProperty("date", formattedDate)
            // likes, view and status are sent with these fixed values on both create and update.
            addProperty("likes", "0")
            addProperty("view", "0")
            addProperty("status", "true")
            addProperty("lng", longitude.toString())
            addProperty("lat", latitude.toString())
        }

        Log.e("112233", "type $jsonObject")
        viewModel.requestApi(jsonObject,hasExtra)
    }

    /**
     * Wires the view model's LiveData to the UI: errors are logged and toasted, the loading flag
     * toggles the progress bar, and returned data is handled below.
     */
    private fun initObserver(){

        viewModel.errorMessage.observe(this,  Observer {
            Log.e("112233", "Error: $it")
            showToast(this, it)
        })
        viewModel.showLoading.observe(this,  Observer {
            progressBar.visibility=if(it)View.VISIBLE else View.GONE
        })

        viewModel.returnedData.observe(this,  Observer {
            // Any server message is shown whether or not the call succeeded.
            it.message?.let { it1 ->
                showToast(
                    this,
                    it1
                )
            }

            // Only a true status ends the screen with RESULT_OK so the caller can react; on
            // failure the form stays open for another try.
            if(it.status){
                setResult(RESULT_OK)
                finish()

            }
        })
    }
}
