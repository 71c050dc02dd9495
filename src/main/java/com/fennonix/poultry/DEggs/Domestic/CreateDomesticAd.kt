/*
 * Runs a form screen that creates or edits a domestic-egg ad and sends it through the view model.
 * onCreate sets up the toolbar, registers the view-model observers and wires the pickers and
 * buttons, then calls parseModel last; parseModel fills the form and switches to edit mode when
 * the intent carries HAS_EXTRA and a model. Post runs check(), then postBtn() builds a JsonObject
 * from the fields and shared state (selected province and city, coordinates, date, hasExtra,
 * postId). Coordinates and address come back from MapActivity under request code 101. The
 * observers show errors, toggle the progress bar, and close the screen with RESULT_OK when the
 * response status is true.
 */
package com.fennonix.poultry.DEggs.Domestic

import android.app.Activity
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
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.fennonix.poultry.MainActivity
import com.fennonix.poultry.MapActivity
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel
import com.fennonix.poultry.getCityName
import com.fennonix.poultry.getCurrentDateBackend
import com.fennonix.poultry.getDomesticEggCategoryId
import com.fennonix.poultry.getProvinceName
import com.fennonix.poultry.UserId
import com.fennonix.poultry.showCitiesListDialog
import com.fennonix.poultry.showDeleteDialog
import com.fennonix.poultry.showProvinceListDialog
import com.fennonix.poultry.showToast

private val TAG = "112233"

class CreateDomesticAd : AppCompatActivity() {

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first read must happen on one thread; here
     * that read is initObserver() during onCreate on the main thread.
     */
    internal val viewModel: CreateDomesticAd_ViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        CreateDomesticAdViewModelProvider(this, null, null)
    )
    /**
     * Coordinates are held as strings and stay empty until the map result or an edited model fills
     * them; they are sent exactly as stored.
     */
    var latitude = ""
    var longitude = ""
    /**
     * Starts as the current backend-formatted date; edit mode replaces it with the model's date,
     * so an update resends the original date.
     */
    var formattedDate = getCurrentDateBackend()

    /**
     * Only the id of these models is read when posting; in edit mode they are rebuilt from the id
     * alone.
     */
    var selectedCity: CityModel? = null
    var selectedProvince: ProvinceModel? = null
    /**
     * Set by parseModel; decides whether post_id is sent and is passed to requestApi.
     */
    var hasExtra = false
    var postId: String? = null
    /**
     * Each getter calls findViewById on every access, so no view reference is cached, and none of
     * them works before setContentView.
     */
    private val toolbarTitle get() = findViewById<TextView>(R.id.toolbarTitle)
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val breedDropDown get() = findViewById<EditText>(R.id.breedDropDown)
    private val eggTypeDropDown get() = findViewById<EditText>(R.id.eggTypeDropDown)
    private val eggQtyField get() = findViewById<EditText>(R.id.eggQtyField)
    private val eggWeightTextField get() = findViewById<EditText>(R.id.eggWeightTextField)
    private val qtyRadioGroup get() = findViewById<RadioGroup>(R.id.qtyRadioGroup)
    private val qtyEgg get() = findViewById<RadioButton>(R.id.qtyEgg)
    private val qtyCrate get() = findViewById<RadioButton>(R.id.qtyCrate)
    private val rateRadioGroup get() = findViewById<RadioGroup>(R.id.rateRadioGroup)
    private val ratePrEggRadioBtn get() = findViewById<RadioButton>(R.id.ratePrEggRadioBtn)
    private val ratePerPetyRadioBtn get() = findViewById<RadioButton>(R.id.ratePerPetyRadioBtn)
    private val rateTextField get() = findViewById<EditText>(R.id.rateTextField)
    private val phoneNumberField get() = findViewById<EditText>(R.id.phoneNumberField)
    private val addressTextField get() = findViewById<EditText>(R.id.addressTextField)
    private val provinceDropDown get() = findViewById<EditText>(R.id.provinceDropDown)
    private val cityDropDown get() = findViewById<EditText>(R.id.cityDropDown)
    private val locationBtn get() = findViewById<Button>(R.id.locationBtn)
    private val postBtn get() = findViewById<Button>(R.id.postBtn)
    private val deleteBtn get() = findViewById<Button>(R.id.deleteBtn)
    private val progressBar get() = findViewById<ProgressBar>(R.id.progressBar)


    /**
     * Precondition: when HAS_EXTRA is true, MODEL_OBJECT must hold a DomesEgg_Model, because the
     * non-null cast throws otherwise.
     */
    private fun parseModel() {
        hasExtra = intent.getBooleanExtra(HAS_EXTRA, false)
        if (hasExtra) {
            val model = intent.getSerializableExtra(MODEL_OBJECT) as DomesEgg_Model
            postId = model.id
            selectedCity = CityModel(model.citiesID.toString())
            cityDropDown.setText(getCityName(model.citiesID))
            selectedProvince = ProvinceModel(model.provinceID.toString())
            provinceDropDown.setText(getProvinceName(model.provinceID))
            breedDropDown.setText(model.breed)
            eggTypeDropDown.setText(model.eggType)
            eggQtyField.setText(model.eggcount)
            eggWeightTextField.setText(model.weight)
            // The single rateType value drives both groups. For example, "1" checks qtyEgg and
            // per-egg, while "2" or any other value checks qtyCrate and per-pety.
            qtyRadioGroup.check((if (model.rateType == "1") qtyEgg else qtyCrate).id)
            // Checking the group fires the hint listener set in onCreate, which already exists
            // because parseModel runs last.
            rateRadioGroup.check((if (model.rateType == "1") ratePrEggRadioBtn else ratePerPetyRadioBtn).id)
            rateTextField.setText(model.rate)
            phoneNumberField.setText(model.phoneNo)
            addressTextField.setText(model.address)
            formattedDate = model.date.toString()
            latitude = model.lat
            longitude = model.lng
            deleteBtn.visibility = View.VISIBLE
            postBtn.text = "Update"
        } else {
            // Create mode hides delete, since there is no post to remove.
            deleteBtn.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_domestic_ad)
        toolbarTitle.text = "ڈومیسٹک انڈے"

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        initObserver()

        breedDropDown.setOnClickListener { v ->
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Bread type")
            val arrayAdapter = ArrayAdapter<String>(
                this,
                android.R.layout.select_dialog_item
            )

            arrayAdapter.add("گولڈن مصری")
            arrayAdapter.add("اسٹریلورپ")
            arrayAdapter.add("آر-آئی-آر")
            arrayAdapter.add("بینٹم")
            arrayAdapter.add("سسیکس")
            arrayAdapter.add("پلے ماؤتھ راک")
            arrayAdapter.add("کوچن")
            arrayAdapter.add("سلکی")
            arrayAdapter.add("لئیر")
            arrayAdapter.add("اصیل")
            arrayAdapter.add("فینسی")
            arrayAdapter.add("یونی گولڈ ہائیگرو")



            builder.setNegativeButton("cancel"
            ) { dialog, id -> dialog.dismiss() }

            builder.setPositiveButton("OK"
            ) { dialog, id -> dialog.dismiss() }

            // Tapping an item writes its label into the field and closes the dialog; OK and cancel
            // only dismiss, leaving the field unchanged.
            builder.setAdapter(arrayAdapter) { dialog, which ->
                val strName = arrayAdapter.getItem(which)
                breedDropDown.setText(strName)
            }
            builder.show()
        }
        eggTypeDropDown.setOnClickListener { v ->
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Egg type")
            val arrayAdapter = ArrayAdapter<String>(
                this,
                android.R.layout.select_dialog_item
            )

            arrayAdapter.add("فرٹیل")
            arrayAdapter.add("ان فرٹیل")


            builder.setNegativeButton("cancel"
            ) { dialog, id -> dialog.dismiss() }

            builder.setPositiveButton("OK"
            ) { dialog, id -> dialog.dismiss() }

            builder.setAdapter(arrayAdapter) { dialog, which ->
                val strName = arrayAdapter.getItem(which)
                eggTypeDropDown.setText(strName)
            }
            builder.show()
        }

        // Picking a province clears the city, because the city list is filtered by the chosen
        // province.
        provinceDropDown.setOnClickListener { v ->

            showProvinceListDialog(
                this,
                MainActivity.provinceList
            ) { province: ProvinceModel ->
                provinceDropDown.setText(province.provinceName)
                selectedProvince = province
                selectedCity = null
                cityDropDown.setText("")
            }

        }

        cityDropDown.setOnClickListener { v ->

            val cities = ArrayList<CityModel>()

            // Cities can only be chosen after a province; until then only a toast is shown.
            if (selectedProvince == null) {
                Log.d("selected id", "null")
                Toast.makeText(this, "پہلے صوبہ منتخب کریں", Toast.LENGTH_SHORT).show()
            } else {
                // Ids are compared as strings so differing numeric types still match. For example,
                // province id 3 keeps only cities whose provinceID prints as "3".
                for (model in MainActivity.mainCityList) {
                    if (model.provinceID.toString() == selectedProvince?.id.toString()) {
                        cities.add(model)
                    }
                }
                // The list holds only this province's cities; CreateDomesticAdCitySelected
                // receives the pick.
                showCitiesListDialog(this, cities, CreateDomesticAdCitySelected(this))
            }
        }


        // Nothing is sent unless every required field is filled.
        postBtn.setOnClickListener { v ->
            if (check()) {
                postBtn()
            }
        }

        // Deletion only proceeds through CreateDomesticAdDeleteConfirmed after the confirmation
        // dialog.
        deleteBtn.setOnClickListener { v ->
            showDeleteDialog(this, CreateDomesticAdDeleteConfirmed(this))
        }


        locationBtn.setOnClickListener { v ->
            val intent =
                Intent(this, MapActivity::class.java)
            // Request code 101 must match the check in onActivityResult.
            startActivityForResult(intent, 101)
        }

        // The rate hint follows the unit: the per-pety button shows a crate-style example, and any
        // other selection shows a per-egg one.
        rateRadioGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
            if (checkedId == ratePerPetyRadioBtn.id) {
                rateTextField.hint = "5200 فی پیٹی"
            } else {
                rateTextField.hint = "20 فی انڈہ"
            }
        }


        parseModel()


    }

    /**
     * Fields are checked in a fixed order and the first empty one gets the error. For example, a
     * filled breed with an empty egg type fails at egg type and weight is never examined. Egg
     * quantity, province and address are not required here.
     */
    private fun check(): Boolean {
        if (TextUtils.isEmpty(breedDropDown.text)) {
            breedDropDown.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(eggTypeDropDown.text)) {
            eggTypeDropDown.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(eggWeightTextField.text)) {
            eggWeightTextField.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(rateTextField.text)) {
            rateTextField.error = "Required"
            return false
        }
        // Only the displayed city text is tested, not selectedCity.
        if (TextUtils.isEmpty(cityDropDown.text)) {
            cityDropDown.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(phoneNumberField.text)) {
            phoneNumberField.error = "Required"
            return false
        }
        return true
    }


    /**
     * Extra keys that callers use to open this screen in edit mode.
     */
    companion object {

        public const val MODEL_OBJECT = "model_object"
        public const val HAS_EXTRA = "has_extra"

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the map request is used; cancelling keeps the earlier coordinates
        // and address.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {

            // A missing extra gives "0.0", while a null data intent turns the whole expression
            // into the string "null".
            latitude = data?.getDoubleExtra(MapActivity.LATITUDE_EXTRA, 0.0).toString()
            longitude = data?.getDoubleExtra(MapActivity.LONGITUDE_EXTRA, 0.0).toString()
            addressTextField.setText(data?.getStringExtra(MapActivity.ADDRESS_EXTRA))


        }
    }

    /**
     * Every value is added as a string, including the ids and coordinates.
     */
    private fun postBtn() {
        val json = JsonObject()
        if (hasExtra) {
            // post_id is sent only in edit mode, which marks the request as an update.
            json.addProperty("post_id", postId)
        }
        json.addProperty("user_id", UserId())
        json.addProperty("category_id", getDomesticEggCategoryId().toString())
        json.addProperty("breed", breedDropDown.text.toString())
        json.addProperty("eggcount", eggQtyField.text.toString())
        json.addProperty("eggtype", eggTypeDropDown.text.toString())
        json.addProperty("weight", eggWeightTextField.text.toString())
        // "1" means per egg. Anything else, including no selection (checkedRadioButtonId of -1),
        // sends "2".
        json.addProperty(
            "ratetype",
            if (rateRadioGroup.checkedRadioButtonId == ratePrEggRadioBtn.id) "1" else "2"
        )
        json.addProperty("rate", rateTextField.text.toString())

        // A null selection is sent as the text "null", because toString on a null receiver returns
        // that.
        json.addProperty("city_id", selectedCity?.id.toString())
        json.addProperty("province_id", selectedProvince?.id.toString())
        json.addProperty("phone_no", phoneNumberField.text.toString())
        json.addProperty("address", addressTextField.text.toString())
        json.addProperty("date", formattedDate)
        json.addProperty("lng", "$longitude")
        json.addProperty("lat", "$latitude")
        Log.e(TAG, "type ${json}")
        // hasExtra tells the view model whether this is an update or a new post.
        viewModel.requestApi(json, hasExtra)

    }


    /**
     * The observers are bound to this activity's lifecycle, so they stop when it is destroyed.
     */
    private fun initObserver() {
        viewModel.errorMessage.observe(
            this
            , Observer {
                Log.e(TAG, "Error: $it")


                showToast(this, it)

            })

        viewModel.showLoading.observe(this, Observer {

            progressBar.visibility = if (it) View.VISIBLE else View.GONE
        })


        viewModel.returnedData.observe(
            this
            , Observer {
                // The server message is shown whatever the status. Only a true status sets
                // RESULT_OK and finishes, letting the caller react to the saved ad.
                it.message?.let {
                    showToast(this, it)
                }
                if (it.status) {

                    setResult(Activity.RESULT_OK)
                    finish()
                }


            })
    }
}
