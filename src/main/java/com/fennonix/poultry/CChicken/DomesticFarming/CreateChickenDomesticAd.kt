/*
 * Runs the screen for creating or editing a domestic chick hatchery ad. Fields are filled by
 * typing, by fixed-choice dialogs, by a date picker, by a map screen and by an image picker. In
 * edit mode the fields are first filled from a serialized model passed in the launching intent. On
 * post, the field values and at most one picked image go to the view model. Its LiveData drives
 * the progress bar, toasts and closing the screen; a successful result finishes with RESULT_OK.
 */
package com.fennonix.poultry.CChicken.DomesticFarming

import android.annotation.SuppressLint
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
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import coil.load
import coil.transform.RoundedCornersTransformation

import com.fennonix.poultry.MainActivity
import com.fennonix.poultry.MapActivity
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel
import com.fennonix.poultry.getChicksDomesticCategoryId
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
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.androidx.viewmodel.ext.android.viewModel

class CreateChickenDomesticAd : AppCompatActivity() {
    var selectedProvince: ProvinceModel? = null
    var selectedCity: CityModel? = null

    /**
     * Intent keys read by parseModel: a true HAS_EXTRA switches the screen to edit mode, and then
     * MODEL_OBJECT must hold a ChickenDomestic_Model.
     */
    companion object {
        const val HAS_EXTRA = "has_extra"
        const val MODEL_OBJECT = "model_object"
    }

    /**
     * Holds the upload parts for the picked image; loadPicture clears it before adding, so it
     * holds either zero or one part.
     */
    val list = ArrayList<MultipartBody.Part>()

    internal val viewModel: CreateChickenDomesticAd_ViewModel by viewModel()
    /**
     * True only when the screen was opened to edit; it decides the button label, whether delete
     * shows, whether post_id is sent, and which date is posted.
     */
    var hasExtra = false
    var postId: String? = null

    /**
     * Stay empty strings until the map screen returns a point or edit mode copies the stored
     * coordinates, and are posted as they are.
     */
    var latitude = ""
    var longitude = ""
    /**
     * Only used for updates: parseModel overwrites it with the stored post date, while new posts
     * use a fresh date built inside postBtn.
     */
    var formattedDate = getCurrentDateBackend()
    /**
     * Each getter calls findViewById on every access, so these are valid only after setContentView
     * in onCreate.
     */
    private val hatcheryNameTextField get() = findViewById<EditText>(R.id.hatcheryNameTextField)
    private val breedDropDown get() = findViewById<EditText>(R.id.breedDropDown)
    private val gradeDropDown get() = findViewById<EditText>(R.id.gradeDropDown)
    private val selectGenderDropDown get() = findViewById<EditText>(R.id.selectGenderDropDown)
    private val quantityTextField get() = findViewById<EditText>(R.id.quantityTextField)
    private val rateTextField get() = findViewById<EditText>(R.id.rateTextField)
    private val deliveryDateDropDown get() = findViewById<EditText>(R.id.deliveryDateDropDown)
    private val farmAddressField get() = findViewById<EditText>(R.id.farmAddressField)
    private val phoneNumberTextField get() = findViewById<EditText>(R.id.phoneNumberTextField)
    private val domesticProvinceDropDown get() = findViewById<EditText>(R.id.domesticProvinceDropDown)
    private val cityDropDown get() = findViewById<EditText>(R.id.cityDropDown)
    private val logoImage get() = findViewById<ImageView>(R.id.logoImage)
    private val locationBtn get() = findViewById<ImageView>(R.id.locationBtn)
    private val postBtn get() = findViewById<Button>(R.id.postBtn)
    private val deleteBtn get() = findViewById<ImageView>(R.id.deleteBtn)
    private val toolbarTitle get() = findViewById<TextView>(R.id.toolbarTitle)
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val progressBar get() = findViewById<ProgressBar>(R.id.progressBar)
    /**
     * Reads the launch intent and, in edit mode, copies every stored value into the form and the
     * state fields; must run after setContentView because it writes through the view getters.
     */
    private fun parseModel() {
        hasExtra = intent.getBooleanExtra(HAS_EXTRA, false)
        if (hasExtra) {
            val model = intent.getSerializableExtra(MODEL_OBJECT) as ChickenDomestic_Model
            postId = model.id
            // Only the ids are kept in the selected models; posting reads just their id, and the
            // city filter compares just the province id.
            selectedCity = CityModel(model.citiesID.toString())
            cityDropDown.setText(getCityName(model.citiesID))
            selectedProvince = ProvinceModel(model.provinceID)
            domesticProvinceDropDown.setText(getProvinceName(model.provinceID))
            hatcheryNameTextField.setText(model.hatcheryName)
            breedDropDown.setText(model.hatcheryBreed)
            gradeDropDown.setText(model.grade)
            // Stored gender codes "0", "1" and "2" become the same three labels the gender picker
            // offers; any other stored value is shown unchanged.
            selectGenderDropDown.setText(
                if (model.gender == "0")
                    "مکس"
                else if (model.gender == "1")
                    "میل"
                else if (model.gender == "2")
                    "فی میل"
                else
                    model.gender
            )
            quantityTextField.setText(model.chicksQuantity)
            rateTextField.setText(model.rate)
            deliveryDateDropDown.setText(model.chicksDeliveryDate)
            farmAddressField.setText(model.address)
            phoneNumberTextField.setText(model.phoneNo)

            formattedDate = model.date.toString()
            longitude = model.lng
            latitude = model.lat

            // Coil loads the stored logo only when one exists, so an ad without a logo keeps the
            // layout's default image.
            if (!TextUtils.isEmpty(model.logoImage)) {
                logoImage.load(model.logoImage) {
                    transformations(RoundedCornersTransformation(25f))
                }
            }
            // The delete button shows only in edit mode, and the post button is relabelled so the
            // same click path performs an update.
            deleteBtn.visibility = View.VISIBLE
            postBtn.text = "Update"
        } else {
            deleteBtn.visibility = View.GONE
        }

    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_chicken_domestic_ad)
        toolbarTitle.text = "ڈومیسٹک چکس ہیچری"

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        initObserver()
        // A single-choice dialog: tapping an item writes its label into the field, while OK and
        // cancel only dismiss and leave the field as it was.
        breedDropDown.setOnClickListener {
            val builderSingle = AlertDialog.Builder(this)
            builderSingle.setTitle("Select Bread type")
            val arrayAdapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_item)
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
            builderSingle.setNegativeButton(
                "cancel"
            ) { dialog, which -> dialog.dismiss() }
            builderSingle.setPositiveButton(
                "OK"
            ) { dialog, which -> dialog.dismiss() }
            builderSingle.setAdapter(arrayAdapter) { dialog, which ->
                val strName = arrayAdapter.getItem(which)
                breedDropDown.setText(strName)

            }
            builderSingle.show()
        }

        // Works like the breed picker but offers the three gender labels that parseModel also
        // produces from the stored codes.
        selectGenderDropDown.setOnClickListener {
            val builderSingle = AlertDialog.Builder(this)
            builderSingle.setTitle("Select Bread type")
            val arrayAdapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_item)
            arrayAdapter.add("مکس")
            arrayAdapter.add("میل")
            arrayAdapter.add("فی میل")
            builderSingle.setNegativeButton(
                "cancel"
            ) { dialog, which -> dialog.dismiss() }
            builderSingle.setPositiveButton(
                "OK"
            ) { dialog, which -> dialog.dismiss() }
            builderSingle.setAdapter(arrayAdapter) { dialog, which ->
                val strName = arrayAdapter.getItem(which)
                selectGenderDropDown.setText(strName)

            }
            builderSingle.show()
        }
        // Same pattern as the other pickers, with two grade labels.
        gradeDropDown.setOnClickListener {
            val builderSingle = AlertDialog.Builder(this)
            builderSingle.setTitle("Select Grade")
            val arrayAdapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_item)
            arrayAdapter.add("گریڈ-A")
            arrayAdapter.add("سٹاٹر")

            builderSingle.setNegativeButton(
                "cancel"
            ) { dialog, which -> dialog.dismiss() }
            builderSingle.setPositiveButton(
                "OK"
            ) { dialog, which -> dialog.dismiss() }
            builderSingle.setAdapter(arrayAdapter) { dialog, which ->
                val strName = arrayAdapter.getItem(which)
                gradeDropDown.setText(strName)
            }
            builderSingle.show()
        }

        domesticProvinceDropDown.setOnClickListener {
            // The province list comes from MainActivity.provinceList; the callback object receives
            // this activity.
            showProvinceListDialog(this, MainActivity.provinceList, CreateChickenDomesticAdProvinceSelected(this))
        }
        // Cities are offered only after a province is chosen: mainCityList is filtered by
        // comparing province ids as strings, so an Int id 3 matches a String id "3".
        cityDropDown.setOnClickListener {
            val cityLists = ArrayList<CityModel>()
            if (selectedProvince == null) {
                Log.d("selected id", "null")
                Toast.makeText(
                    this,
                    "پہلے صوبہ منتخب کریں",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                MainActivity.mainCityList.forEach {
                    if (it.provinceID.toString() == selectedProvince?.id.toString()) {
                        cityLists.add(it)
                    }
                }
                showCitiesListDialog(this, cityLists, CreateChickenDomesticAdCitySelected(this))
            }
        }

        // The picker starts on today; DatePickerDialog months are zero-based, so picking day 5 of
        // month index 2 writes "5-3-" plus the year, without zero padding.
        deliveryDateDropDown.setOnClickListener {
            val c = Calendar.getInstance()
            val mYear = c[Calendar.YEAR] // current year
            val mMonth = c[Calendar.MONTH] // current month
            val mDay = c[Calendar.DAY_OF_MONTH] // current day
            val datePickerDialog = DatePickerDialog(
                this,
                { _, year, monthOfYear, dayOfMonth ->
                    deliveryDateDropDown.setText("$dayOfMonth-${monthOfYear + 1}-$year")
                }, mYear, mMonth, mDay
            )
            datePickerDialog.show()
        }

        logoImage.setOnClickListener {
            openImageIntent()
        }
        // Nothing is sent unless check passes; check marks the first empty field with an error.
        postBtn.setOnClickListener {
            if (check())
                postBtn()
        }
        deleteBtn.setOnClickListener {
            showDeleteDialog(this, CreateChickenDomesticAdDeleteConfirmed(this))
        }
        locationBtn.setOnClickListener {
            // Request code 101 is matched in onActivityResult to read the coordinates and address
            // chosen on the map.
            startActivityForResult(Intent(this, MapActivity::class.java), 101)
        }
        parseModel()

    }

    /**
     * Checks required fields in a fixed order and stops at the first empty one, so only one error
     * shows per tap. Gender, address, location and image are not required.
     */
    private fun check(): Boolean {

        if (TextUtils.isEmpty(hatcheryNameTextField.text)) {
            hatcheryNameTextField.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(breedDropDown.text)) {
            breedDropDown.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(gradeDropDown.text)) {
            gradeDropDown.error = "Required"
            return false
        }

        if (TextUtils.isEmpty(rateTextField.text)) {
            rateTextField.error = "Required"
            return false
        }

        if (TextUtils.isEmpty(quantityTextField.text)) {
            quantityTextField.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(domesticProvinceDropDown.text)) {
            domesticProvinceDropDown.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(cityDropDown.text)) {
            cityDropDown.error = "Required"
            return false
        }

        if (TextUtils.isEmpty(deliveryDateDropDown.text)) {
            deliveryDateDropDown.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(phoneNumberTextField.text)) {
            phoneNumberTextField.error = "Required"
            return false
        }

        return true
    }


    /**
     * Handles two request codes: 101 from the map screen and 902 from the image picker; results
     * that are not RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // The doubles are stored as their string form, for example 31.5 becomes "31.5", and
            // the address text field is overwritten with the map's address.
            this.latitude = data?.getDoubleExtra(MapActivity.LATITUDE_EXTRA, 0.0)
                .toString()

            this.longitude = data?.getDoubleExtra(MapActivity.LONGITUDE_EXTRA, 0.0)
                .toString()

            this.farmAddressField.setText(data?.getStringExtra(MapActivity.ADDRESS_EXTRA))
        }

        // The picked image is re-encoded before upload; any failure while reading it is printed,
        // and the previous image part and logo stay as they were.
        if (requestCode == 902 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                try {
                    val mBitmap = MediaStore.Images.Media.getBitmap(contentResolver, data.data!!)
                    val baos = ByteArrayOutputStream()
                    // JPEG quality 20 shrinks the upload; the bytes are wrapped in a stream
                    // because loadPicture takes an InputStream.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos)
                    val bitmapdata = baos.toByteArray()
                    val bs = ByteArrayInputStream(bitmapdata)

                    loadPicture(bs, data.data)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Builds the multipart part under the field name "images[]" with a filename of the current
     * epoch millis plus "-android.jpg", such as "12345-android.jpg". The preview loads the
     * original Uri, not the compressed bytes.
     */
    private fun loadPicture(inputStream: InputStream, data: Uri?) {

        val part: MultipartBody.Part = MultipartBody.Part.createFormData(
            "images[]",
            System.currentTimeMillis().toString() + "-android.jpg",
            RequestBody.create("image/*".toMediaTypeOrNull(), inputStream.readBytes())
        )
        // Clearing first makes a new pick replace the earlier one instead of adding a second
        // image.
        this.list.clear()
        this.list.add(part)
        this.logoImage.load(data) {
            transformations(RoundedCornersTransformation(25f))

        }

    }

    /**
     * Asks for any image via ACTION_PICK; the result returns to onActivityResult with request code
     * 902.
     */
    private fun openImageIntent() {
        val intent = Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
        }
        startActivityForResult(intent, 902)
    }
    /**
     * Returns the current parts as an array; it is empty when no image was picked in this session,
     * so an update without a new pick sends no image.
     */
    private fun loadImagesMultipart(): Array<MultipartBody.Part?> {
        return this.list.toTypedArray()
    }

    /**
     * Builds the request model from the form and state fields and hands it to the view model with
     * the image parts and the edit flag.
     */
    private fun postBtn() {
        val multipart = loadImagesMultipart()
        val c = Calendar.getInstance().time
        val df = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        // This local shadows the field: new posts get today's date as dd-MM-yyyy, while the field
        // is kept for updates.
        val formattedDate = df.format(c)
        val model = CreateChickenDomesticAd_Model().apply {
            // post_id is set only when editing, which ties the request to the existing ad.
            if(hasExtra)//if update
                this.post_id = postId.toString()
            this.user_id = UserId()
            this.category_id = getChicksDomesticCategoryId().toString()
            this.hatchery_name = hatcheryNameTextField.text.toString()
            this.hatchery_Breed = breedDropDown.text.toString()
            this.gender = selectGenderDropDown.text.toString()
            this.enter_grade = gradeDropDown.text.toString()
            this.chicks_quantity = quantityTextField.text.toString()
            // Ids come from the selected models, not from the dropdown text, which only shows the
            // names.
            this.city_id = selectedCity?.id.toString()
            this.province_id = selectedProvince?.id.toString()
            this.rate = rateTextField.text.toString()
            this.chicks_delivery_date = deliveryDateDropDown.text.toString()
            this.address = farmAddressField.text.toString()
            this.phone_no = phoneNumberTextField.text.toString()
            // Updates keep the post's stored date from parseModel; new posts use the local date
            // formatted above.
            this.date = if (hasExtra) this@CreateChickenDomesticAd.formattedDate else formattedDate
            this.lng = longitude
            this.lat = latitude

        }
        viewModel.requestApi(model, multipart,hasExtra)
    }
    /**
     * Binds the view model's LiveData to this activity's lifecycle; called once in onCreate before
     * any request can start.
     */
    private fun initObserver() {

        with(viewModel) {
            // Each error is logged and shown as a toast; the form stays open so the user can
            // retry.
            this.errorMessage.observe(this@CreateChickenDomesticAd) { error ->
                Log.e("112233", "Error: $error")
                showToast(this@CreateChickenDomesticAd, error)
            }
            this.showLoading.observe(this@CreateChickenDomesticAd) {
                progressBar.visibility = if (it) View.VISIBLE else View.GONE

            }
            // Any server message is toasted; only a true status sets RESULT_OK and closes the
            // screen, so a failed save keeps the form as entered.
            this.returnedData.observe(this@CreateChickenDomesticAd) {
                it.message?.let { message ->
                    showToast(this@CreateChickenDomesticAd, message)
                }

                if (it.status) {
                    setResult(Activity.RESULT_OK)
                    this@CreateChickenDomesticAd.finish()
                }
            }
        }
    }

}
