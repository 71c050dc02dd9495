/*
 * Shows a form for creating or editing a broiler chick hatchery ad, checks it, and sends it with
 * an optional logo image through the view model. When the launching intent sets the HAS_EXTRA
 * flag, the form is filled from a serialized model, its post id is kept, and the post button
 * becomes an update button. Otherwise the delete button is hidden. Grade, province, city and
 * delivery date come from dialogs, the farm location comes from MapActivity under request code
 * 101, and the logo comes from the gallery under request code 902. The post button runs check and
 * then postBtn, and initObserver closes the screen with RESULT_OK once the view model reports
 * success.
 */
package com.fennonix.poultry.CChicken.Broiler

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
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
import androidx.core.view.isVisible
import androidx.lifecycle.Observer

import coil.load
import coil.transform.RoundedCornersTransformation

import com.google.gson.Gson
import com.fennonix.poultry.MainActivity
import com.fennonix.poultry.MapActivity
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel
import com.fennonix.poultry.Retro.api.models.users.ReturnedData
import com.fennonix.poultry.getChicksBroilerCategoryId
import com.fennonix.poultry.getCityName
import com.fennonix.poultry.getCurrentDateBackend
import com.fennonix.poultry.getProvinceName
import com.fennonix.poultry.showCitiesListDialog
import com.fennonix.poultry.showDeleteDialog
import com.fennonix.poultry.showProvinceListDialog
import com.fennonix.poultry.showToast
import com.fennonix.poultry.UserId

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Calendar

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.androidx.viewmodel.ext.android.viewModel

class CreateChickenBroilerAdActivity : AppCompatActivity() {
    /**
     * Set only by parseModel from the intent. It decides whether postBtn sends a post_id and how
     * requestApi is called.
     */
    var hasExtra = false
    /**
     * Id of the ad being edited. It stays null when creating, and postBtn reads it only when
     * hasExtra is true.
     */
    var postId : String? = null
    internal val viewModel: CreateChickenBroilerAdViewModel by viewModel()
    /**
     * The chosen province. The city dialog is refused while this is null, and postBtn sends its id
     * as province_id.
     */
    var selectedProvince: ProvinceModel? = null
    var selectedCity: CityModel? = null
    /**
     * Holds the image parts to upload. loadPicture clears it before adding, so it never holds more
     * than the most recently picked image.
     */
    val list = ArrayList<MultipartBody.Part>()
    /**
     * Kept as strings and empty until MapActivity returns a location or an edited model supplies
     * one, so an ad posted without a location sends empty lat and lng.
     */
    var latitude = ""
    var longitude = ""
    /**
     * Taken once when the activity is built. In edit mode it is replaced by the model's own date,
     * so an update keeps the original date.
     */
    var formattedDate = getCurrentDateBackend()
    private fun parseModel() {
        // The cast below requires the caller to put a ChickenBroiler_Model under MODEL_OBJECT
        // whenever HAS_EXTRA is true, or the cast throws.
        hasExtra = intent.getBooleanExtra(HAS_EXTRA, false)
        if (hasExtra) {
            val model  = intent.getSerializableExtra(MODEL_OBJECT) as ChickenBroiler_Model
            postId = model.id
            // City and province models are built from ids alone. That is enough because postBtn
            // only reads their id, and the names shown come from getCityName and getProvinceName.
            selectedCity = CityModel(model.citiesID.toString())
            findViewById<EditText>(R.id.cityDropDown).setText(getCityName(model.citiesID))
            selectedProvince = ProvinceModel(model.provinceID)
            findViewById<EditText>(R.id.provinceDropDown).setText(getProvinceName(model.provinceID))
            findViewById<EditText>(R.id.hatcheryNameTextField).setText(model.hatcheryName)
            findViewById<EditText>(R.id.gradeDropDown).setText(model.grade)
            findViewById<EditText>(R.id.quantityTextField).setText(model.chicksQuantity)
            // A rateType of "1" means market rate, and anything else selects the written rate. The
            // change listener is registered before this runs, so checking market rate here also
            // hides rateField.
            findViewById<RadioGroup>(R.id.rateRadioGroup).check(if (model.rateType=="1") findViewById<RadioButton>(R.id.marketRateRadioBtn).id else findViewById<RadioButton>(R.id.writeRateRadioBtn).id)
            findViewById<EditText>(R.id.rateField).setText(model.rate)
            findViewById<EditText>(R.id.lessTextField).setText(model.lessOnCash)
            findViewById<EditText>(R.id.deliveryDateDropDown).setText(model.chicksDeliveryDate)
            findViewById<EditText>(R.id.farmAddressField).setText(model.address)
            findViewById<EditText>(R.id.phoneNumberField).setText(model.phoneNo)
            formattedDate = model.date.toString()
            longitude = model.lng
            latitude = model.lat
            if (!TextUtils.isEmpty(model.logoImage)) {
                findViewById<ImageView>(R.id.logoImage).load(model.logoImage) {
                    transformations(RoundedCornersTransformation(25f))
                }
            }
            findViewById<ImageView>(R.id.deleteBtn).visibility = View.VISIBLE
            // In edit mode the same post button sends an update, because postBtn passes hasExtra
            // on to requestApi.
            findViewById<Button>(R.id.postBtn).text = "Update"
        } else {
            findViewById<ImageView>(R.id.deleteBtn).visibility = View.GONE
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_chicken_broiler_ad)
        findViewById<TextView>(R.id.toolbarTitle).text = "برائلرچکس ہیچری"
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        // Observers are attached before any click can reach the view model, so no result, error or
        // loading change is missed.
        initObserver()
        findViewById<EditText>(R.id.gradeDropDown).setOnClickListener {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setTitle("Select Grade")
            // The grade choices are fixed here. Picking one writes its text straight into
            // gradeDropDown, and that text is sent as enter_grade.
            val arrayAdapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_item)
            arrayAdapter.add("گریڈ-A")
            arrayAdapter.add("سٹاٹر")

            builder.setNegativeButton(
                "cancel"
            ) { dialog, which -> dialog.dismiss() }
            builder.setPositiveButton("OK") { dialog, which -> dialog.dismiss() }
            builder.setAdapter(
                arrayAdapter
            ) { dialog, which ->
                val strName: String? = arrayAdapter.getItem(which)
                findViewById<EditText>(R.id.gradeDropDown).setText(strName)
            }
            builder.show()
        }


        findViewById<EditText>(R.id.provinceDropDown).setOnClickListener {
            // The callback object passed here receives the chosen province from the shared list
            // dialog.
            showProvinceListDialog(this, MainActivity.provinceList, CreateChickenBroilerAdActivityProvinceSelected(this))
        }
        findViewById<EditText>(R.id.cityDropDown).setOnClickListener {
            // Cities are filtered from the full list by comparing province ids as strings, so
            // numeric and string ids still match. Only cities of the selected province are
            // offered.
            val list = ArrayList<CityModel>()
            if (selectedProvince == null) {
                Log.d("selected id", "null")
                Toast.makeText(this, "پہلے صوبہ منتخب کریں", Toast.LENGTH_SHORT).show()
            } else {
                for (item in MainActivity.mainCityList) {
                    if (item.provinceID.toString() == selectedProvince?.id.toString()) {
                        list.add(item)
                    }
                }
                showCitiesListDialog(this, list, CreateChickenBroilerAdActivityCitySelected(this))
            }
        }

        findViewById<EditText>(R.id.deliveryDateDropDown).setOnClickListener {
            // Get the current date
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)

            // Create a DatePickerDialog
            val datePickerDialog = DatePickerDialog(
                this,
                { view, selectedYear, selectedMonth, selectedDay ->
                    // Handle the selected date
                    val selectedDate = "$selectedDay-${selectedMonth + 1}-$selectedYear"
                    findViewById<EditText>(R.id.deliveryDateDropDown).setText(selectedDate)
                },
                year, month, day
            )

            // Show the DatePickerDialog
            datePickerDialog.show()
        }



        // With market rate checked, rateField is hidden. check then skips it, and postBtn sends
        // rate "0".
        findViewById<RadioGroup>(R.id.rateRadioGroup).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == findViewById<RadioButton>(R.id.marketRateRadioBtn).id) {
                findViewById<EditText>(R.id.rateField).visibility = View.GONE
            } else {
                findViewById<EditText>(R.id.rateField).visibility = View.VISIBLE
            }
        }

        findViewById<ImageView>(R.id.logoImage).setOnClickListener {
            openImageIntent()
        }

        findViewById<Button>(R.id.postBtn).setOnClickListener {
                // check stops at the first empty required field and shows its error, so nothing is
                // sent until every check passes.
                if (check()) {
                    postBtn()
                }
        }
        findViewById<ImageView>(R.id.deleteBtn).setOnClickListener {
            // The callback object receives the delete confirmation from the shared dialog.
            showDeleteDialog(this, CreateChickenBroilerAdActivityDeleteConfirmed(this))
        }
        findViewById<ImageView>(R.id.locationBtn).setOnClickListener {
            // Request code 101 is matched in onActivityResult to read the coordinates and address
            // that the map returns.
            startActivityForResult(Intent(this,MapActivity::class.java),101)
        }
        // Runs last so that the views, listeners and button state are already set before an edited
        // model fills them.
        parseModel()
    }
    /**
     * Returns false at the first failed rule, so only one field shows an error at a time.
     * rateField is required only when the written-rate button is checked.
     */
    private fun check(): Boolean {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.hatcheryNameTextField).text)) {
            findViewById<EditText>(R.id.hatcheryNameTextField).error = "Required"
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.gradeDropDown).text)) {
            findViewById<EditText>(R.id.gradeDropDown).error = "Required"
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.quantityTextField).text)) {
            findViewById<EditText>(R.id.quantityTextField).error = "Required"
            return false
        }
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.province).text)) {
            findViewById<TextView>(R.id.province).error = "Required"
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.cityDropDown).text)) {
            findViewById<EditText>(R.id.cityDropDown).error = "Required"
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.provinceDropDown).text)) {
            findViewById<EditText>(R.id.provinceDropDown).error = "Required"
            return false
        }
        if (findViewById<RadioGroup>(R.id.rateRadioGroup).checkedRadioButtonId == findViewById<RadioButton>(R.id.writeRateRadioBtn).id) {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.rateField).text)) {
                findViewById<EditText>(R.id.rateField).error = "Required"
                return false
            }
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.deliveryDateDropDown).text)) {
            findViewById<EditText>(R.id.deliveryDateDropDown).error = "Required"
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.phoneNumberField).text)) {
            findViewById<EditText>(R.id.phoneNumberField).error = "Required"
            return false
        }
        return true
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // Missing extras default to 0.0, so the stored strings become "0.0".
            latitude = data?.getDoubleExtra(MapActivity.LATITUDE_EXTRA, 0.0).toString()
            longitude = data?.getDoubleExtra(MapActivity.LONGITUDE_EXTRA, 0.0).toString()
            findViewById<EditText>(R.id.farmAddressField).setText(data?.getStringExtra(
                MapActivity.ADDRESS_EXTRA))
        }
        // Request code 902 comes from openImageIntent.
        if (requestCode == 902 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    try {
                        val bitmap =
                            MediaStore.Images.Media.getBitmap(contentResolver, data.data!!)
                        val stream = ByteArrayOutputStream()
                        // The picture is recompressed as JPEG at quality 20 to keep the upload
                        // small. Only these compressed bytes are uploaded, while the preview is
                        // drawn from the original Uri.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream)
                        val byteArray = stream.toByteArray()
                        loadPicture(ByteArrayInputStream(byteArray), data.data)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
    private fun loadPicture(inputStream: InputStream, data: Uri?) {
        // The whole stream is read into memory. That works because it always wraps an in-memory
        // byte array built in onActivityResult.
        val bytes = inputStream.readBytes()
        val requestFile =
            RequestBody.create("image/*".toMediaTypeOrNull(), bytes)
        // The form field name "images[]" is what the server receives. The file name is the current
        // time in milliseconds followed by "-android.jpg", so each pick gets a different name.
        val part = MultipartBody.Part.createFormData("images[]",
            "${System.currentTimeMillis()}-android.jpg",requestFile)
        // Clearing first means picking again replaces the previous logo instead of adding a second
        // image.
        list.clear()
        list.add(part)
        findViewById<ImageView>(R.id.logoImage).load(data) {
            transformations(RoundedCornersTransformation(25f))
        }
    }
    private fun openImageIntent() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, 902)
    }
    /**
     * Copies the list into an array, which is empty when no image was picked, so requestApi is
     * called with zero parts.
     */
    private fun loadImagesMultipart(): Array<MultipartBody.Part?> = Array<MultipartBody.Part?>(list.size) { i -> list[i] }
    private fun postBtn() {
        val imagesMultipart = loadImagesMultipart()
        var lessOnCash = findViewById<EditText>(R.id.lessTextField).text.toString()
        val data = CreateChickenBroilerAd_Model()
        // post_id is set only when editing. A new ad leaves it at the model's default.
        if (hasExtra) {
            data.post_id = postId.toString()
        }
        data.user_id = UserId()
        data.category_id = getChicksBroilerCategoryId().toString()
        data.hatchery_name = findViewById<EditText>(R.id.hatcheryNameTextField).text.toString()
        data.enter_grade = findViewById<EditText>(R.id.gradeDropDown).text.toString()
        data.chicks_quantity = findViewById<EditText>(R.id.quantityTextField).text.toString()
        data.city_id = selectedCity?.id.toString()
        data.province_id = selectedProvince?.id.toString()
        // The rate type is "1" for market rate and "2" for a written rate, matching how parseModel
        // reads rateType back.
        data.ratetype =
            if (findViewById<RadioGroup>(R.id.rateRadioGroup).checkedRadioButtonId == findViewById<RadioButton>(
                    R.id.marketRateRadioBtn
                ).id
            ) "1" else "2"
        data.rate =
            if (findViewById<RadioGroup>(R.id.rateRadioGroup).checkedRadioButtonId == findViewById<RadioButton>(
                    R.id.marketRateRadioBtn
                ).id
            ) "0" else findViewById<EditText>(
                R.id.rateField
            ).text.toString()
        // An empty less-on-cash field is sent as "0" rather than an empty string.
        data.less_on_cash = if (TextUtils.isEmpty(lessOnCash)) "0" else lessOnCash
        data.chicks_delivery_date = findViewById<EditText>(R.id.deliveryDateDropDown).text.toString()
        data.address = findViewById<EditText>(R.id.farmAddressField).text.toString()
        data.phone_no = findViewById<EditText>(R.id.phoneNumberField).text.toString()
        data.date = formattedDate
        data.lng = longitude
        data.lat = latitude
        Log.e("112233", "post create broiler add: ${Gson().toJson(data)}")
        Log.e("112233", "imagesMultipart : ${Gson().toJson(imagesMultipart)}")
        // hasExtra is passed along, so the view model is told whether this is an update of postId
        // or a new ad.
        viewModel.requestApi(data, imagesMultipart,hasExtra)
    }
    private fun initObserver() {
        viewModel.apply {
            // Every error string from the view model is logged and shown as a toast. The screen
            // stays open so the user can retry.
            errorMessage.observe(this@CreateChickenBroilerAdActivity, object : Observer<String> {
                override fun onChanged(value: String) {
                    Log.e("112233", "Error: ${value}")
                    showToast(this@CreateChickenBroilerAdActivity, value)
                }
            })
            showLoading.observe(this@CreateChickenBroilerAdActivity, object : Observer<Boolean> {
                override fun onChanged(value: Boolean) {
                    // The progress bar is visible exactly while showLoading holds true.
                    findViewById<View>(R.id.progressBar).isVisible = value
                }
            })
            returnedData.observe(this@CreateChickenBroilerAdActivity, object : Observer<ReturnedData> {
                override fun onChanged(returnedData: ReturnedData) {
                    // Any server message is shown whatever the status. The screen closes only when
                    // status is true, and the caller then receives RESULT_OK.
                    returnedData.message?.let {
                        showToast(this@CreateChickenBroilerAdActivity, it)
                    }
                    if (returnedData.status) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            })
        }
    }
    companion object {
        /**
         * Intent extra keys that a caller uses to open this screen in edit mode: HAS_EXTRA set to
         * true and MODEL_OBJECT holding a Serializable ChickenBroiler_Model.
         */
        const val MODEL_OBJECT = "model_object"
        const val HAS_EXTRA = "has_extra"
    }
}
