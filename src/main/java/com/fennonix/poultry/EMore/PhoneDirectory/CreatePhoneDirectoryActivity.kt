/*
 * Shows a form for creating a phone directory entry or, when launched with an existing entry,
 * editing it, and sends it through the view model. onCreate sets the layout, subscribes to the
 * view model's loading, error and result data, wires the pickers and the post button, then fills
 * the form from the intent. The selected service, province and city models are shared by the
 * pickers, the prefill and the request builder. Posting runs validation first, and a successful
 * result sets RESULT_OK and closes the screen.
 */
package com.fennonix.poultry.EMore.PhoneDirectory

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.google.gson.JsonObject
import com.fennonix.poultry.MainActivity
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel
import com.fennonix.poultry.Retro.api.models.users.ServicesModel
import com.fennonix.poultry.UserId
import com.fennonix.poultry.getCityName
import com.fennonix.poultry.getCurrentDateBackend
import com.fennonix.poultry.getProvinceName
import com.fennonix.poultry.getServiceName
import com.fennonix.poultry.showCitiesListDialog
import com.fennonix.poultry.showProvinceListDialog
import com.fennonix.poultry.showServicesDialog
import com.fennonix.poultry.showToast

import org.koin.androidx.viewmodel.ext.android.viewModel

class CreatePhoneDirectoryActivity : AppCompatActivity() {
    /**
     * Each view property is a getter that looks the view up on every access, so none of them may
     * be read before setContentView in onCreate.
     */
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val toolbarTitle get() = findViewById<TextView>(R.id.toolbarTitle)
    private val businessNameTextField get() = findViewById<EditText>(R.id.businessNameTextField)
    private val nameTextField get() = findViewById<EditText>(R.id.nameTextField)
    private val serviceDropDown get() = findViewById<EditText>(R.id.serviceDropDown)
    private val provinceDropDown get() = findViewById<EditText>(R.id.provinceDropDown)
    private val cityDropDown get() = findViewById<EditText>(R.id.cityDropDown)
    private val phoneNumberField get() = findViewById<EditText>(R.id.phoneNumberField)
    private val descriptionTextField get() = findViewById<EditText>(R.id.descriptionTextField)
    private val postBtn get() = findViewById<Button>(R.id.postBtn)
    private val progressBar get() = findViewById<ProgressBar>(R.id.progressBar)
    var selectedService: ServicesModel? = null
    /**
     * HAS_EXTRA marks edit mode in the launching intent, and MODEL_OBJECT carries the serializable
     * entry to edit.
     */
    companion object{
        const val MODEL_OBJECT = "model_object"
        const val HAS_EXTRA = "has_extra"
    }

    /**
     * True only when the launching intent set HAS_EXTRA. It decides whether post_id is sent and is
     * passed on to requestApi.
     */
    var hasExtra = false
    var selectedProvince: ProvinceModel? = null
    var selectedCity: CityModel? = null
    /**
     * Id of the entry being edited. It stays null for a new entry.
     */
    var postId: String? =null

    val viewModel:CreatePhoneDirectoryAdViewModel by viewModel()
    var formattedDate: String = getCurrentDateBackend()


    /**
     * When in edit mode, prefills every field and rebuilds the selected service, province and city
     * from their ids alone, with names looked up by id. A post made without touching the pickers
     * therefore resends the original ids. The cast throws if HAS_EXTRA is true but MODEL_OBJECT is
     * missing or of another type.
     */
    private fun parseModel(){
        hasExtra = intent.getBooleanExtra(HAS_EXTRA,false)
        if (hasExtra){
            val model = intent.getSerializableExtra(MODEL_OBJECT) as PhoneDirectory_Model
            postId=model.id
            selectedCity = CityModel(model.cityid.toString())
            cityDropDown.setText(getCityName(model.cityid))

            selectedProvince = ProvinceModel(model.provinceid)
            provinceDropDown.setText(getProvinceName(model.provinceid))

            selectedService = ServicesModel(model.serviceid.toString())
            serviceDropDown.setText(getServiceName(model.serviceid))

            businessNameTextField.setText(model.businessname)
            nameTextField.setText(model.name)
            phoneNumberField.setText(model.phoneno)
            descriptionTextField.setText(model.details)

            formattedDate = model.date.toString()
        }


    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_phone_directory)
        toolbarTitle.text = "فون ڈائریکٹری"
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // Observers are attached before the post button exists as a way to start a request.
        initObserver()


        serviceDropDown.setOnClickListener {
            this.showServicesDialog(MainActivity.servicesList) {
                serviceDropDown.setText(it.service)
                selectedService = it

            }
        }
        provinceDropDown.setOnClickListener {
            this.showProvinceListDialog(MainActivity.provinceList) {
                provinceDropDown.setText(it.provinceName)
                selectedProvince = it

                // A new province invalidates the chosen city, so both its text and model are
                // cleared. The empty text then fails validation until a city is picked again.
                cityDropDown.setText("")
                selectedCity = null


            }
        }
        cityDropDown.setOnClickListener {
             val list = arrayListOf<CityModel>()
            // Without a province there is nothing to filter by, so only a toast appears and no
            // dialog opens.
            if(selectedProvince==null){
                Log.d("selected id","null")
                Toast.makeText(this,"پہلے صوبہ منتخب کریں",Toast.LENGTH_SHORT).show()
            }
            else {
                // only offer the cities of the selected province
                for (city in MainActivity.mainCityList){
                    // Ids are compared as strings, so a provinceID of 3 matches a selected
                    // province whose id is "3".
                    if (city.provinceID.toString()==selectedProvince?.id.toString()){
                        list.add(city)
                    }
                }
                this.showCitiesListDialog(list) {
                    cityDropDown.setText(it.city_name)
                    selectedCity = it
                }
            }
        }



        postBtn.setOnClickListener {
            if (check()) postBtn()
        }
        // Runs after the view lookups are valid and overwrites the empty form only in edit mode.
        parseModel()
    }

    /**
     * Checks fields top to bottom and stops at the first empty one, setting its error and
     * returning false, so only one error shows at a time. Pickers are judged by their text, not by
     * the selected models.
     */
    private fun check():Boolean{


        if (TextUtils.isEmpty(businessNameTextField.text)){
            businessNameTextField.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(nameTextField.text)){
            nameTextField.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(serviceDropDown.text)){
            serviceDropDown.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(provinceDropDown.text)){
            provinceDropDown.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(cityDropDown.text)){
            cityDropDown.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(phoneNumberField.text)){
            phoneNumberField.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(descriptionTextField.text)){
            descriptionTextField.error = "Required"
            return false
        }
        return true


    }

    /**
     * Builds the request body from trimmed field text and the ids of the selected models. post_id
     * is added only in edit mode, and hasExtra is passed to the view model along with the body.
     */
    private fun postBtn(){
        val json = JsonObject()
        if (hasExtra) json.addProperty("post_id",postId)
        json.addProperty("userid",UserId())
        json.addProperty("businessname",businessNameTextField.text.toString().trim())
        json.addProperty("name",nameTextField.text.toString().trim())
        json.addProperty("serviceid",selectedService?.id.toString())
        json.addProperty("provinceid",selectedProvince?.id.toString())
        json.addProperty("cityid",selectedCity?.id.toString())
        json.addProperty("phoneno",phoneNumberField.text.toString().trim())
        json.addProperty("details",descriptionTextField.text.toString().trim())
        viewModel.requestApi(json,hasExtra)
    }
    private fun initObserver(){
        viewModel.apply {
            this.showLoading.observe(this@CreatePhoneDirectoryActivity, Observer {
                // Progress bar visibility follows the loading flag. GONE rather than INVISIBLE
                // also frees its layout space.
                progressBar.visibility = if (it) View.VISIBLE else View.GONE
            })
            errorMessage.observe(this@CreatePhoneDirectoryActivity, Observer {
                Log.e("112233","Error: $it")
               showToast(this@CreatePhoneDirectoryActivity,it)
            })
            // Any server message is shown whatever the status. Only status true returns RESULT_OK
            // to the caller and closes the screen, while false or null leaves the form open for
            // another try.
            returnedData.observe(this@CreatePhoneDirectoryActivity, Observer {
                val message = it.message
               if (message!=null) showToast(this@CreatePhoneDirectoryActivity,message)
                if (it.status==true){
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
        }
    }

}
