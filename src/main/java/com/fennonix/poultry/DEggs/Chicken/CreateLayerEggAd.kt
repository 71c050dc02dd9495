/*
 * Screen for creating or editing a layer-egg listing: it fills a form, validates it, packs the
 * values into a JSON object and hands it to the view model, then closes once the view model
 * reports success. When the launching intent carries HAS_EXTRA with a serialized LayerEgg_Model
 * under MODEL_OBJECT, parseModel prefills the form, keeps the post id and switches to update mode
 * with a visible delete button. Province, city, map location and rate choice are held in activity
 * fields that postBtn reads when building the request. The view model's LiveData drives the
 * progress bar, the error toasts and the final result.
 */
package com.fennonix.poultry.DEggs.Chicken

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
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
import com.fennonix.poultry.getCityName
import com.fennonix.poultry.getCurrentDateBackend
import com.fennonix.poultry.getLayerEggCategoryId
import com.fennonix.poultry.getProvinceName
import com.fennonix.poultry.showCitiesListDialog
import com.fennonix.poultry.showDeleteDialog
import com.fennonix.poultry.showProvinceListDialog
import com.fennonix.poultry.showToast
import com.fennonix.poultry.UserId

import org.koin.androidx.viewmodel.ext.android.viewModel

class CreateLayerEggAd : AppCompatActivity() {

    /**
     * Supplied by Koin; the same instance receives both submit and delete requests and exposes the
     * LiveData that initObserver watches.
     */
    private val viewModel: CreateLayerEggAd_ViewModel by viewModel()


    /**
     * Set only by parseModel from the launching intent; true means update mode, so postBtn adds
     * post_id and passes true to requestApi.
     */
    var hasExtra = false
    var postId: String? = null
    /**
     * Each view property below calls findViewById on every access, so none may be read before
     * setContentView in onCreate.
     */
    private val toolbarTitle get() = findViewById<TextView>(R.id.toolbarTitle)
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val eggTypeDropDown get() = findViewById<EditText>(R.id.eggTypeDropDown)
    private val eggQtyField get() = findViewById<EditText>(R.id.eggQtyField)
    private val eggWeightTextView get() = findViewById<EditText>(R.id.eggWeightTextView)
    private val rateRadioGroup get() = findViewById<RadioGroup>(R.id.rateRadioGroup)
    private val marketRateRadioBtn get() = findViewById<RadioButton>(R.id.marketRateRadioBtn)
    private val writeRateRadioBtn get() = findViewById<RadioButton>(R.id.writeRateRadioBtn)
    private val rateField get() = findViewById<EditText>(R.id.rateField)
    private val phoneNumberTextField get() = findViewById<EditText>(R.id.phoneNumberTextField)
    private val addressTextField get() = findViewById<EditText>(R.id.addressTextField)
    private val provinceDropDown get() = findViewById<EditText>(R.id.provinceDropDown)
    private val cityDropDown get() = findViewById<EditText>(R.id.cityDropDown)
    private val locationBtn get() = findViewById<Button>(R.id.locationBtn)
    private val postBtn get() = findViewById<Button>(R.id.postBtn)
    private val deleteBtn get() = findViewById<Button>(R.id.deleteBtn)
    private val progressBar get() = findViewById<ProgressBar>(R.id.progressBar)

    /**
     * Intent extra keys a caller uses to open this screen in edit mode with an existing model.
     */
    companion object {
        const val HAS_EXTRA = "has_extra"
        const val MODEL_OBJECT = "model_object"
    }


    /**
     * Reads the intent and, in edit mode, copies the model into the form and the selection fields;
     * without the flag it only hides the delete button.
     */
    private fun parseModel() {
        hasExtra = intent.getBooleanExtra(HAS_EXTRA, false)
        if (hasExtra) {
            val modelObj = intent.getSerializableExtra(MODEL_OBJECT) as LayerEgg_Model

            postId = modelObj.id
            // City and province models are built from the id alone, because postBtn only
            // serializes their ids; the names shown come from the lookup helpers.
            selectedCity = CityModel(modelObj.citiesID.toString())
            cityDropDown.setText(getCityName(modelObj.citiesID))


            selectedProvince = ProvinceModel(modelObj.provinceID.toString())
            provinceDropDown.setText(getProvinceName(modelObj.provinceID))

            eggQtyField.setText(modelObj.tray)
            eggTypeDropDown.setText(modelObj.eggType)
            eggWeightTextView.setText(modelObj.weight)
            // The rate listener is already registered when onCreate calls this, so checking a
            // button here also runs it, and a rateType of "1" hides the rate field.
            rateRadioGroup.check(
                if (modelObj.rateType == "1") {
                    marketRateRadioBtn.id
                } else {
                    writeRateRadioBtn.id
                }
            )
            // Runs after the check, so the stored rate is restored even when the market-rate
            // listener has just cleared the field.
            rateField.setText(modelObj.rate)
            phoneNumberTextField.setText(modelObj.phoneNo)
            addressTextField.setText(modelObj.address)
            // Keeps the listing's own date instead of today's default, so an update resends the
            // original date.
            formattedDate = modelObj.date.toString()
            latitude = modelObj.lat
            longitude = modelObj.lng

            deleteBtn.visibility = View.VISIBLE
            postBtn.text = "Update"
        } else {
            deleteBtn.visibility = View.GONE
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_layer_egg_ad)

        toolbarTitle.text = "لئیر انڈے"

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        // Observers are attached first so that loading and result updates from any later request
        // reach the UI.
        initObserver()

        // Egg type is chosen from a fixed two-item list; picking an item writes it into the field,
        // while both buttons only dismiss the dialog without changing it.
        eggTypeDropDown.setOnClickListener {
            val alertDialog: AlertDialog.Builder =
                AlertDialog.Builder(this)

            alertDialog.setTitle("Select Egg type")

            val arrayAdapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_item)
            arrayAdapter.add("فریش")
            arrayAdapter.add("سٹور")


            alertDialog.setNegativeButton(
                "cancel"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

            alertDialog.setPositiveButton(
                "OK"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

            alertDialog.setAdapter(
                arrayAdapter
            ) { dialog: DialogInterface, which: Int ->
                val strName = arrayAdapter.getItem(which)
                eggTypeDropDown.setText(strName)
            }
            alertDialog.show()


        }


        // Choosing a province clears the city, since the city list is filtered by the selected
        // province and an old city could belong to another province.
        provinceDropDown.setOnClickListener {
            showProvinceListDialog(
                this,
                MainActivity.provinceList
            ) {
                provinceDropDown.setText(it.provinceName)
                selectedProvince = it
                selectedCity = null
                cityDropDown.setText("")
            }
        }

        cityDropDown.setOnClickListener {
            val localCityList: MutableList<CityModel> = mutableListOf()
            // With no province chosen, no city list is shown and the user is asked to pick a
            // province first.
            if (selectedProvince == null){
                Log.d("selected id", "null")
                Toast.makeText(this, "پہلے صوبہ منتخب کریں", Toast.LENGTH_SHORT).show()
            } else {
                MainActivity.mainCityList.forEach {
                    // Ids are compared as strings, so a city with provinceID 3 matches a selected
                    // province whose id is "3".
                    if (it.provinceID.toString() == selectedProvince?.id.toString()){
                        localCityList.add(it)
                    }
                }
                showCitiesListDialog(this, localCityList) {
                    cityDropDown.setText(it.city_name)
                    selectedCity = it
                }
            }
        }



        postBtn.setOnClickListener {
            if (check()) {
                postBtn()
            }
        }

        // The delete request carries only post_id; the button is visible only in edit mode, where
        // parseModel has set postId.
        deleteBtn.setOnClickListener {
            showDeleteDialog {

                val json = JsonObject()
                json.addProperty("post_id", postId)


                viewModel.requestDeleteApi(jsonObject = json)
            }
        }

        locationBtn.setOnClickListener {
            val intent = Intent(this, MapActivity::class.java)
            // Request code 101 is matched in onActivityResult to accept the map's coordinates and
            // address.
            startActivityForResult(intent, 101)
        }

        // Choosing market rate hides and empties the typed rate; any other choice shows the field.
        rateRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == marketRateRadioBtn.id) {
                rateField.visibility = View.GONE
                rateField.setText("")
            } else {
                rateField.visibility = View.VISIBLE
            }
        }

        // Runs last so that the views and the rate listener exist before the form is prefilled.
        parseModel()
    }


    /**
     * Checks fields in a fixed order and stops at the first empty one, showing an error on it;
     * quantity and address are not checked, and the rate is required only when the typed-rate
     * option is selected.
     */
    private fun check(): Boolean {
        if (TextUtils.isEmpty(eggTypeDropDown.text)) {
            eggTypeDropDown.error = "Required"
            return false
        }

        if (TextUtils.isEmpty(eggWeightTextView.text)) {
            eggWeightTextView.error = "Required"
            return false
        }


        if (
            rateRadioGroup.checkedRadioButtonId == writeRateRadioBtn.id &&
            TextUtils.isEmpty(rateField.text)
        ) {
            rateField.error = "Required"
            return false
        }

        if (TextUtils.isEmpty(cityDropDown.text)) {
            cityDropDown.error = "Required"
            return false
        }

        if (TextUtils.isEmpty(provinceDropDown.text)) {
            provinceDropDown.error = "Required"
            return false
        }

        if (TextUtils.isEmpty(phoneNumberTextField.text)) {
            phoneNumberTextField.error = "Required"
            return false
        }


        return true
    }


    /**
     * Coordinates are kept as text and stay empty until a map result arrives or an edited model
     * supplies them; they are sent as they are.
     */
    var latitude = ""
    var longitude = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes and cancelled results leave the location and address unchanged.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            latitude = data?.getDoubleExtra(MapActivity.LATITUDE_EXTRA, 0.0).toString()
            longitude = data?.getDoubleExtra(MapActivity.LONGITUDE_EXTRA, 0.0).toString()
            addressTextField.setText(data?.getStringExtra(MapActivity.ADDRESS_EXTRA))
        }
    }


    /**
     * Builds the request body from the current form and selection fields; check() must pass first,
     * which the click listener ensures.
     */
    private fun postBtn() {

        val json = JsonObject()

        if (hasExtra) {
            json.addProperty("post_id", postId)
        }

        json.addProperty("user_id", UserId())
        json.addProperty("category_id", getLayerEggCategoryId().toString())
        json.addProperty("egg_type", eggTypeDropDown.text.toString())
        json.addProperty("tray", eggQtyField.text.toString())
        json.addProperty("weight", eggWeightTextView.text.toString())
        // Market rate is sent as rateType "1" with rate "0"; otherwise rateType "2" goes with the
        // typed rate, matching how parseModel reads rateType back.
        json.addProperty(
            "rateType",
            if (rateRadioGroup.checkedRadioButtonId == marketRateRadioBtn.id) {
                "1"
            } else {
                "2"
            }
        )
        json.addProperty(
            "rate",
            if (rateRadioGroup.checkedRadioButtonId == marketRateRadioBtn.id) {
                "0"
            } else {
                rateField.text.toString()
            }
        )
        // The ids come from the selection fields, not from the text shown in the dropdowns.
        json.addProperty("city_id", selectedCity?.id.toString())
        json.addProperty("province_id", selectedProvince?.id.toString())
        json.addProperty("phone_no", phoneNumberTextField.text.toString())
        json.addProperty("address", addressTextField.text.toString())
        json.addProperty("date", formattedDate)
        json.addProperty("lng", longitude.toString())
        json.addProperty("lat", latitude.toString())



        Log.e("112233","type ${json}")



        // Passes the edit-mode flag to the view model along with the body.
        viewModel.requestApi(json, hasExtra)
    }


    var selectedCity: CityModel? = null
    var selectedProvince: ProvinceModel? = null
    /**
     * Defaults to the current date from getCurrentDateBackend; parseModel overwrites it when
     * editing.
     */
    var formattedDate: String = getCurrentDateBackend()


    /**
     * Ties the view model's LiveData to this activity's lifecycle so that updates reach the screen
     * only while it is active.
     */
    private fun initObserver() {

        viewModel.errorMessage.observe(this) { message ->
            Log.e("112233", "Error: $message")
            showToast(this, message)
        }

        viewModel.showLoading.observe(this) { isShow ->
            progressBar.visibility = if (isShow) View.VISIBLE else View.GONE
        }

        viewModel.returnedData.observe(this) { data ->
            val message = data.message
            if (message != null) {
                showToast(this, message)
            }
            // Only a successful status returns RESULT_OK and closes the screen; otherwise any
            // message is shown and the form stays open for another try.
            if (data.status) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

}
