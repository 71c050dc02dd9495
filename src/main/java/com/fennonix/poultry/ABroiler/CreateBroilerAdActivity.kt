/*
 * Presents a form for posting a broiler ad, or for editing one when the launching intent carries a
 * model. onCreate wires the toolbar, the view-model observers and the field listeners, then calls
 * parseModel, which prefills every field in edit mode. Tapping the post button runs check, which
 * stops at the first empty required field; otherwise postBtn builds a JsonObject from the form and
 * the activity's state and passes it to the view model together with the edit flag. The observers
 * show errors, toggle the progress bar and close the screen with RESULT_OK once the returned data
 * reports status true.
 */
package com.fennonix.poultry.ABroiler

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.fennonix.poultry.MainActivity
import com.fennonix.poultry.MapActivity
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel
import com.fennonix.poultry.broilerCategoryId
import com.fennonix.poultry.getCityName
import com.fennonix.poultry.getCurrentDateBackend
import com.fennonix.poultry.getProvinceName
import com.fennonix.poultry.showCitiesListDialog
import com.fennonix.poultry.showDeleteDialog
import com.fennonix.poultry.showProvinceListDialog
import com.fennonix.poultry.showToast
import com.fennonix.poultry.UserId

/**
 * Holds the form state that is not kept in views (edit flag, post id, chosen province and city,
 * coordinates, date) between the listeners, parseModel and postBtn.
 */
class CreateBroilerAdActivity : AppCompatActivity() {

    /**
     * True only when the intent sets HAS_EXTRA; it decides whether postBtn sends "post_id" and is
     * passed to requestApi as the edit flag.
     */
    var hasExtra = false
    var postId: String? = null
    /**
     * Precondition: when HAS_EXTRA is true, MODEL_OBJECT must hold a MainBroilers_Model, because
     * the extra is cast without a check.
     */
    private fun parseModel() {
        hasExtra = intent.getBooleanExtra(HAS_EXTRA,false)
        if (hasExtra){
            val model = intent.getSerializableExtra(MODEL_OBJECT) as MainBroilers_Model
            postId = model.id
            // Only the ids are carried into the city and province models; the visible names come
            // from getCityName and getProvinceName below.
            selectedCity = CityModel(model.citiesID.toString())
            selectedProvince = ProvinceModel(model.provinceID.toString())
            findViewById<EditText>(R.id.cityDropDown).setText(getCityName(model.citiesID))
            findViewById<EditText>(R.id.provinceDropDown).setText(getProvinceName(model.provinceID))
            findViewById<EditText>(R.id.typeDropDown).setText(model.type)
            // A sellerType of "1" selects the farmer button and any other value selects broker,
            // which mirrors the "1"/"2" that postBtn sends.
            findViewById<RadioGroup>(R.id.farmerBrokerRadioGroup).check(findViewById<RadioButton>(if (model.sellerType=="1") R.id.farmerRadioBtn else R.id.brokerRadioBtn).id)
            findViewById<EditText>(R.id.farmerBrokerNameField).setText(model.sellerName)
            findViewById<EditText>(R.id.weightEditText).setText(model.weight)


            // This is the reverse of postBtn's mapping: "1" selects rate on phone, "2" selects
            // market rate, and any other value, such as "3", selects the written rate. The
            // listener is already registered, so this call also sets the visibility of the rate
            // fields.
            findViewById<RadioGroup>(R.id.rateRadioGroup).check(if (model.rateType=="1") findViewById<RadioButton>(R.id.reteOnPhoneRadioBtn).id
            else {
                if (model.rateType=="2") findViewById<RadioButton>(R.id.marketRateRadioBtn).id else findViewById<RadioButton>(R.id.writeRateRadioBtn).id
            }
            )
            findViewById<EditText>(R.id.rateField).setText(model.rate)

            findViewById<EditText>(R.id.lessTextField).setText(model.lessOnCash)
            findViewById<EditText>(R.id.phoneNumberField).setText(model.phoneNo)
            findViewById<EditText>(R.id.farmAddressField).setText(model.address)
            // Keeps the ad's stored date so that an update sends it back instead of today's date.
            formattedDate= model.date.toString()
            latitude = model.lat
            longitude = model.lng

            // The delete button is shown only in edit mode, since only then is there a post to
            // delete.
            findViewById<ImageView>(R.id.deleteBtn).visibility = View.VISIBLE
            findViewById<Button>(R.id.postBtn).setText("Update")
        } else {
            findViewById<ImageView>(R.id.deleteBtn).visibility = View.GONE
        }
    }

    var selectedProvince: ProvinceModel? = null
    var selectedCity: CityModel? = null

    /**
     * Built on first access, which is initObserver during onCreate; NONE skips synchronization
     * because the activity touches it only from the main thread.
     */
    val homeViewModel: CreateBroilerAdViewModel by lazy(LazyThreadSafetyMode.NONE, CreateBroilerAdActivityViewModelProvider(this, null, null))

    /**
     * Empty until a map result or an edited model supplies them, and sent as strings in "lat" and
     * "lng".
     */
    var latitude:String = ""
    var longitude:String = ""
    /**
     * Defaults to the current date from getCurrentDateBackend; parseModel overwrites it in edit
     * mode.
     */
    var formattedDate = getCurrentDateBackend()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_broiler_ad)

        findViewById<TextView>(R.id.toolbarTitle).setText("برائلر")
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        // Observers are attached before any request can start, so no loading, error or result
        // update is missed.
        initObserver()

        findViewById<EditText>(R.id.provinceDropDown).setOnClickListener {
            showProvinceListDialog(this, MainActivity.provinceList) {
                findViewById<EditText>(R.id.provinceDropDown).setText(it.provinceName)
                selectedProvince = it
                // The city is cleared whenever the province changes, so a city from the previous
                // province cannot be posted.
                selectedCity = null
                findViewById<EditText>(R.id.cityDropDown).setText("")
            }
        }

        findViewById<EditText>(R.id.cityDropDown).setOnClickListener {
            val filteredList: ArrayList<CityModel> = ArrayList<CityModel>()
            // Cities cannot be listed until a province is chosen; the toast asks the user to pick
            // a province first.
            if (selectedProvince==null) {
                Log.d("selected id", "null" )
                Toast.makeText(this, "پہلے صوبہ منتخب کریں", Toast.LENGTH_SHORT).show()
            } else {
                // Keeps the cities whose provinceID matches the chosen province by string; for
                // province id 3, only cities with provinceID "3" are listed.
                MainActivity.mainCityList.forEach {
                    if (it.provinceID.toString() == selectedProvince?.id.toString()) {
                        filteredList.add(it)
                    }
                }
                showCitiesListDialog(this, filteredList, CreateBroilerAdActivityCitySelected(this))
            }
        }

        findViewById<EditText>(R.id.typeDropDown).setOnClickListener {
            val arrayAdapter: ArrayAdapter<String>
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select type")
            arrayAdapter = ArrayAdapter(this, android.R.layout.select_dialog_item)
            arrayAdapter.add("برائلر کنٹرول")
            arrayAdapter.add("برائلر اوپن")
            arrayAdapter.add("لئیر کلنگ")
            arrayAdapter.add("بریڈر کلنگ")
            builder.setNegativeButton(
                "cancel"
            ) { dialog, _ -> dialog.dismiss() }
            builder.setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            // The tapped item's text goes into the field as is, and postBtn sends that same text
            // as "type".
            builder.setAdapter(arrayAdapter) { _, which ->
                val strName = arrayAdapter.getItem(which)

                findViewById<EditText>(R.id.typeDropDown).setText(strName)
            }
            builder.show()
        }

        // Nothing is sent unless every required field passes check.
        findViewById<Button>(R.id.postBtn).setOnClickListener {
             if (check()) {
                 postBtn()
             }
        }

        findViewById<ImageView>(R.id.deleteBtn).setOnClickListener {
            showDeleteDialog(this, CreateBroilerAdActivityDeleteConfirmed(this))
        }

        findViewById<ImageView>(R.id.locationBtn).setOnClickListener {
            // Request code 101 must match the check in onActivityResult.
            startActivityForResult(Intent(this, MapActivity::class.java), 101)
        }

        // Market rate hides the rate field but keeps the less-on-cash field. Rate on phone hides
        // both and clears less-on-cash, so no old value is posted. Any other choice shows both.
        findViewById<RadioGroup>(R.id.rateRadioGroup).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == findViewById<RadioButton>(R.id.marketRateRadioBtn).id) {
                findViewById<EditText>(R.id.rateField).visibility = View.GONE
                findViewById<TextView>(R.id.textView11).visibility = View.VISIBLE
                findViewById<EditText>(R.id.lessTextField).visibility = View.VISIBLE
            } else if (checkedId == findViewById<RadioButton>(R.id.reteOnPhoneRadioBtn).id) {
                findViewById<EditText>(R.id.rateField).visibility = View.GONE
                findViewById<TextView>(R.id.textView11).visibility = View.GONE
                findViewById<EditText>(R.id.lessTextField).visibility = View.GONE
                findViewById<EditText>(R.id.lessTextField).setText("")
            } else {
                findViewById<EditText>(R.id.rateField).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textView11).visibility = View.VISIBLE
                findViewById<EditText>(R.id.lessTextField).visibility = View.VISIBLE
            }
        }

        findViewById<RadioGroup>(R.id.farmerBrokerRadioGroup).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == findViewById<RadioButton>(R.id.brokerRadioBtn).id) {
                findViewById<EditText>(R.id.farmerBrokerNameField).setHint("بروکر کا نام")
            } else {
                findViewById<EditText>(R.id.farmerBrokerNameField).setHint("فارمر کا نام")
            }
        }

        // Runs last so that the radio listeners above react to the prefilled selections.
        parseModel()
    }


    /**
     * The fields are checked in a fixed order, and only the first empty one gets "Required". The
     * rate counts only when the written-rate option is checked, and less-on-cash and address are
     * never required.
     */
    private fun check(): Boolean {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.weightEditText).text)) {
            findViewById<EditText>(R.id.weightEditText).error = "Required"
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.typeDropDown).text)) {
            findViewById<EditText>(R.id.typeDropDown).error="Required"
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.cityDropDown).text)) {
            findViewById<EditText>(R.id.cityDropDown).error="Required"
            return false
        }
        // For market rate or rate on phone the rate field is hidden and postBtn sends "0", so it
        // is not required then.
        if (findViewById<RadioGroup>(R.id.rateRadioGroup).checkedRadioButtonId==findViewById<RadioButton>(R.id.writeRateRadioBtn).id) {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.rateField).text)) {
                findViewById<EditText>(R.id.rateField).error="Required"
                return false
            }
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.farmerBrokerNameField).text)) {
            findViewById<EditText>(R.id.farmerBrokerNameField).error="Required"
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.phoneNumberField).text)) {
            findViewById<EditText>(R.id.phoneNumberField).error="Required"
            return false
        }
        return true
    }

    /**
     * Handles only the map request (101) with RESULT_OK; a cancelled pick leaves the coordinates
     * and address unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // The doubles are stored as text, for example 31.5 becomes "31.5", ready for the JSON.
            latitude = data?.getDoubleExtra(MapActivity.LATITUDE_EXTRA, 0.0).toString()
            longitude = data?.getDoubleExtra(MapActivity.LONGITUDE_EXTRA, 0.0).toString()
            Log.e("112233", "previous address: "+findViewById<EditText>(R.id.farmAddressField).text )
            // The address text from the map replaces whatever the user typed in the address field.
            findViewById<EditText>(R.id.farmAddressField).setText(data?.getStringExtra(MapActivity.ADDRESS_EXTRA))
            Log.e("112233", "address: "+data?.getStringExtra(MapActivity.ADDRESS_EXTRA))
            Log.e("112233", "previous next: "+findViewById<EditText>(R.id.farmAddressField).text )
        }
    }

    /**
     * Reads every field at the moment of the tap, so the JSON reflects the current selections
     * rather than the ones given by parseModel.
     */
    private fun postBtn() {
        val json = JsonObject()
        if (hasExtra){
            // "post_id" is added only in edit mode; a new ad is sent without it.
            json.addProperty("post_id",postId)
        }
        json.addProperty("user_id", UserId())
        json.addProperty("category_id", broilerCategoryId.toString())

        json.addProperty("type", findViewById<EditText>(R.id.typeDropDown).text.toString())
        // Farmer maps to "1" and anything else to "2", for example broker gives "2".
        json.addProperty("seller_type", if (findViewById<RadioGroup>(R.id.farmerBrokerRadioGroup).checkedRadioButtonId == findViewById<RadioButton>(R.id.farmerRadioBtn).id) "1" else "2")
        json.addProperty("seller_name", findViewById<EditText>(R.id.farmerBrokerNameField).text.toString())
        json.addProperty("weight", findViewById<EditText>(R.id.weightEditText).text.toString())
        // Rate on phone gives "1", market rate gives "2" and every other state gives "3".
        json.addProperty("rateType", if (
            findViewById<RadioGroup>(R.id.rateRadioGroup).checkedRadioButtonId == findViewById<RadioButton>(R.id.reteOnPhoneRadioBtn).id) "1"
        else (if (findViewById<RadioGroup>(R.id.rateRadioGroup).checkedRadioButtonId == findViewById<RadioButton>(R.id.marketRateRadioBtn).id) "2" else "3"))

        // Only the written-rate option sends the typed rate; for example, with market rate
        // checked, "rateType" is "2" and "rate" is "0".
        json.addProperty("rate", if (findViewById<RadioGroup>(R.id.rateRadioGroup).checkedRadioButtonId != findViewById<RadioButton>(R.id.reteOnPhoneRadioBtn).id && findViewById<RadioGroup>(R.id.rateRadioGroup).checkedRadioButtonId != findViewById<RadioButton>(R.id.marketRateRadioBtn).id) findViewById<EditText>(R.id.rateField).text.toString() else "0")
        json.addProperty("city_id", selectedCity?.id.toString())
        json.addProperty("province_id", selectedProvince?.id.toString())
        json.addProperty("less_on_cash", findViewById<EditText>(R.id.lessTextField).text.toString())
        json.addProperty("phone_no", findViewById<EditText>(R.id.phoneNumberField).text.toString())
        json.addProperty("address", findViewById<EditText>(R.id.farmAddressField).text.toString())
        // For a new ad this is the date taken when the activity was created; in edit mode it is
        // the model's date.
        json.addProperty("date", formattedDate)
        json.addProperty("lng", longitude)
        json.addProperty("lat", latitude)

        Log.e("112233", "Json post: "+json )

        // The edit flag is passed along with the JSON, so the view model can tell an update from a
        // new post.
        homeViewModel.requestApi(json, hasExtra)

    }

    private fun initObserver() {
        homeViewModel.errorMessage.observe(this) {
            Log.e("112233", "Error: "+it )
            showToast(this, it)
        }

        // The progress bar is visible exactly while showLoading holds true.
        homeViewModel.showLoading.observe(this) {
            findViewById<View>(R.id.progressBar).visibility = if (it) View.VISIBLE else View.GONE
        }

        // A non-null message is shown whatever the status. Only a true status closes the form.
        homeViewModel.returnedData.observe(this) {
            if (it.message != null)
                showToast(this, it.message ?: "")
            if (it.status) {
                Log.e("112233", "status " + it.status )
                // RESULT_OK lets the caller know that the ad was saved before this screen
                // finishes.
                setResult(RESULT_OK)
                finish()
                Log.e("112233", "here")
            }
        }
    }

    /**
     * Intent keys that callers use to open this screen in edit mode: HAS_EXTRA set to true, and
     * MODEL_OBJECT holding the ad.
     */
    companion object {
        const val MODEL_OBJECT = "model_object"
        const val HAS_EXTRA = "has_extra"
    }
}
