/*
 * Collects a poultry equipment listing with up to three photos and sends it to the view model,
 * either as a new post or as an edit of an existing one. onCreate binds the views, sets the
 * listeners and, last of all, fills the form from an intent model when one was passed. Each image
 * button starts a picker with its own request code. onActivityResult compresses the picked image
 * into a multipart part stored in the matching slot of list. post() reads the form and list into a
 * request for the view model, and initObserver closes the screen when the returned data reports
 * success.
 */
package com.fennonix.poultry.EMore.PoultryEquipment

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import coil.load
import coil.transform.RoundedCornersTransformation
import com.bumptech.glide.Glide
import com.fennonix.poultry.MainActivity
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel
import com.fennonix.poultry.Retro.api.models.users.ReturnedData
import com.fennonix.poultry.SharedPreferenceManager
import com.fennonix.poultry.accessoriesId
import com.fennonix.poultry.getCityName
import com.fennonix.poultry.getFileExtension
import com.fennonix.poultry.getProvinceName
import com.fennonix.poultry.showCitiesListDialog
import com.fennonix.poultry.showProvinceListDialog
import com.fennonix.poultry.showToast
import com.fennonix.poultry.UserId
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

@Suppress("DEPRECATION")
class CreatePoultryEquipmentActivity : AppCompatActivity() {
    /**
     * Each view property calls findViewById on every access rather than caching the view, so these
     * may only be read after setContentView in onCreate.
     */
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val toolbarTitle get() = findViewById<TextView>(R.id.toolbarTitle)
    private val nameTextField get() = findViewById<EditText>(R.id.nameTextField)
    private val itemQty get() = findViewById<EditText>(R.id.itemQty)
    private val deliveryGroup get() = findViewById<RadioGroup>(R.id.deliveryGroup)
    private val available get() = findViewById<RadioButton>(R.id.available)
    private val notAvailable get() = findViewById<RadioButton>(R.id.notAvailable)
    private val rateGroup get() = findViewById<RadioGroup>(R.id.rateGroup)
    private val ratePerUnit get() = findViewById<RadioButton>(R.id.ratePerUnit)
    private val totalRate get() = findViewById<RadioButton>(R.id.totalRate)
    private val rateoncall get() = findViewById<RadioButton>(R.id.rateoncall)
    private val priceTextField get() = findViewById<EditText>(R.id.priceTextField)
    private val phoneNumberField get() = findViewById<EditText>(R.id.phoneNumberField)
    private val descriptionTextField get() = findViewById<EditText>(R.id.descriptionTextField)
    private val provinceDropDown get() = findViewById<EditText>(R.id.provinceDropDown)
    private val cityDropDown get() = findViewById<EditText>(R.id.cityDropDown)
    private val categoryDropDown get() = findViewById<EditText>(R.id.categoryDropDown)
    private val businessNameTextField get() = findViewById<EditText>(R.id.businessNameTextField)
    private val imageBtn get() = findViewById<ImageView>(R.id.imageBtn)
    private val imageBtn2 get() = findViewById<ImageView>(R.id.imageBtn2)
    private val imageBtn3 get() = findViewById<ImageView>(R.id.imageBtn3)
    private val postBtn get() = findViewById<Button>(R.id.postBtn)
    private val progressBar get() = findViewById<ProgressBar>(R.id.progressBar)

    val viewModel : CreatePoultryEquipmentViewModel by viewModel()
    val sharedPreferenceManager : SharedPreferenceManager by inject()

    var selectedProvince: ProvinceModel? = null
    var selectedCity: CityModel? = null
    var selectedCategory = ""

    /**
     * Three image slots in picker order (index 0, 1 and 2). A slot stays null until the user picks
     * an image for it, including in edit mode, where images from the server are only displayed.
     */
    val list = ArrayList<MultipartBody.Part?>()
    /**
     * True only when the launching intent set HAS_EXTRA. It switches post() and requestApi into
     * edit mode, with postId taken from the passed model.
     */
    var hasExtra = false
    var postId : String? = null

    companion object{
        /**
         * Intent keys for edit mode: the caller sets HAS_EXTRA to true and puts a serializable
         * PoultryEquipmentModel under MODEL_OBJECT.
         */
        const val MODEL_OBJECT = "model_object"
        const val HAS_EXTRA = "has_extra"
    }

    /**
     * Prefills the form for editing. It maps ratetype "1" to per unit, "2" to total rate and any
     * other value to rate on call, and isdelivered "1" to available and anything else to not
     * available.
     */
    private fun parseModel() {
        hasExtra = intent.getBooleanExtra(HAS_EXTRA, false)
        if(hasExtra){
            val model = intent.getSerializableExtra(MODEL_OBJECT) as PoultryEquipmentModel

            postId = model.id
            // Selections are built from the stored ids, so post() has a city and a province even
            // if the user never reopens those dialogs.
            selectedCity = CityModel(model.cityid.toString())
            cityDropDown.setText(getCityName(model.cityid))
            selectedProvince = ProvinceModel(model.provinceid)
            provinceDropDown.setText(getProvinceName(model.provinceid))
            // The rate listener is already set when this runs, so checking rate on call here also
            // hides the price field.
            rateGroup.check(
                if(model.ratetype == "1") ratePerUnit.id else if(model.ratetype == "2") totalRate.id else rateoncall.id
            )
            deliveryGroup.check(
                if(model.isdelivered == "1") available.id else notAvailable.id
            )
            nameTextField.setText(model.item)
            itemQty.setText(model.quantity)
            priceTextField.setText(model.rate)
            phoneNumberField.setText(model.phoneno)
            descriptionTextField.setText(model.details)

            // A comma-separated image string such as "a,b" fills imageBtn and imageBtn2 and
            // reveals imageBtn3 for a third pick. Entries past index 2 have no branch and are
            // ignored, and an empty string is skipped by the check below.
            val images = model.image?.split(",")

            if(!TextUtils.isEmpty(model.image) && images != null){

                for ((i, imagesLink) in images.withIndex()){
                    Toast.makeText(this, imagesLink, Toast.LENGTH_SHORT).show()
                    when(i){
                        0 -> {
                            imageBtn.visibility = View.VISIBLE
                            Glide.with(this)
                                .load(imagesLink)
                                .error(R.drawable.error)
                                .into(imageBtn)
                            // Reveals the next button so the user can add or replace the following
                            // image.
                            imageBtn2.visibility = View.VISIBLE
                        }
                        1 -> {
                            imageBtn2.visibility = View.VISIBLE
                            Glide.with(this)
                                .load(imagesLink)
                                .error(R.drawable.error)
                                .into(imageBtn2)
                            imageBtn3.visibility = View.VISIBLE
                        }
                        2 -> {
                            imageBtn3.visibility = View.VISIBLE
                            Glide.with(this)
                                .load(imagesLink)
                                .error(R.drawable.error)
                                .into(imageBtn3)
                        }
                    }
                }
            }


        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_poultry_equipment)

        toolbarTitle.text = "پولٹری سازوسامان"
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        // Pre-sizes list to three null slots, because ArrayList.set in the load*Picture methods
        // throws for an index that does not exist yet.
        list.add(0, null)
        list.add(1, null)
        list.add(2, null)

        val businessName = sharedPreferenceManager.getBusinessName()
        businessNameTextField.setText(businessName)

        categoryDropDown.setOnClickListener {
            // Tapping entry index which stores which + 1 as selectedCategory. For example, the
            // third entry (which = 2) gives "3".
            val typeList = arrayListOf("برائلر", "ڈومیسٹک فارمنگ", "برائلرچکس ہیچری", "ڈومیسٹک چکس ہیچری", "لئیر انڈے",
                "ڈومیسٹک انڈے", "ورکر", "پولٹری فارمز", "پولٹری سازوسامان")

            //Alert Dialog for Category Selection
            val builder = AlertDialog.Builder(this)

            builder.setTitle("Select Category")
            builder.setItems(typeList.toTypedArray()) { _: DialogInterface, which: Int ->
                selectedCategory = (which + 1).toString()
                categoryDropDown.setText(typeList[which])
            }
            val dialog = builder.create()
            dialog.show()
        }



        provinceDropDown.setOnClickListener {
            // Province and city choices are handled by the listener objects passed in; the list
            // data comes from MainActivity.
            showProvinceListDialog(this, MainActivity.provinceList, CreatePoultryEquipmentActivityProvinceSelected(this))
        }

        cityDropDown.setOnClickListener {
            showCitiesListDialog(this, MainActivity.mainCityList, CreatePoultryEquipmentActivityCitySelected(this))
        }


        // Observers are registered before any click can call post(), so loading, error and result
        // events are not missed.
        initObserver()

        postBtn.setOnClickListener {
            if(check()){
                post()
            }
        }

        // The request codes 902, 903 and 904 pair each button with its slot branch in
        // onActivityResult.
        imageBtn.setOnClickListener { openImageIntent(902) }

        imageBtn2.setOnClickListener { openImageIntent(903) }

        imageBtn3.setOnClickListener { openImageIntent(904) }

        // Rate on call needs no price, so the field is hidden. check() then skips the price
        // requirement because it tests visibility.
        rateGroup.setOnCheckedChangeListener { _, checkedId ->
            if(checkedId == rateoncall.id) priceTextField.visibility = View.GONE else priceTextField.visibility = View.VISIBLE
        }

        // Runs after every listener is set up, so the programmatic radio checks trigger the same
        // visibility logic as user taps.
        this.parseModel()

    }

    /**
     * Builds the request from the current view state. post_id is only set in edit mode, and an
     * unselected city or province is sent as an empty string.
     */
    private fun post() {
        val imagePart = loadImagesMultipart()
        val createPoultryEquipmentModel = CreatePoultryEquipmentModel()
        if(hasExtra){
            createPoultryEquipmentModel.post_id = postId.toString()
        }
        createPoultryEquipmentModel.userid = UserId()
        // The category id sent is accessoriesId, not the value chosen in the category dialog.
        createPoultryEquipmentModel.category_id = accessoriesId.toString()
        createPoultryEquipmentModel.item = nameTextField.text.toString().trim()
        // Any check other than per unit or total, including no check at all (-1), is sent as "3".
        createPoultryEquipmentModel.ratetype = if(rateGroup.checkedRadioButtonId == ratePerUnit.id) "1" else if(rateGroup.checkedRadioButtonId == totalRate.id) "2" else "3"
        createPoultryEquipmentModel.rate = priceTextField.text.toString()
        createPoultryEquipmentModel.city_id = selectedCity?.id ?: ""
        createPoultryEquipmentModel.province_id = selectedProvince?.id ?: ""
        createPoultryEquipmentModel.phone = phoneNumberField.text.toString().trim()
        createPoultryEquipmentModel.details = descriptionTextField.text.toString().trim()
        createPoultryEquipmentModel.quantity = itemQty.text.toString()
        // "0" is sent whenever available is not checked, including when neither delivery button is
        // checked.
        createPoultryEquipmentModel.isdelivered = if(deliveryGroup.checkedRadioButtonId == available.id) "1" else "0"

        viewModel.requestApi(createPoultryEquipmentModel, imagePart, hasExtra)
    }

    /**
     * Copies list into an array of the same size, in slot order, keeping null entries in place.
     * The view model therefore gets three positions with nulls for unpicked images.
     */
    private fun loadImagesMultipart() : Array<MultipartBody.Part?> {
        val arr = arrayOfNulls<MultipartBody.Part>(list.size)

        var imageCount = 0
        for (part in list){
            arr[imageCount] = part
            imageCount++
        }
        return arr
    }

    /**
     * Stops at the first failure and sets an error only on that field. The name is always
     * required, but the price only while its field is visible.
     */
    private fun check() : Boolean{
        if(TextUtils.isEmpty(nameTextField.text)){
            nameTextField.error = "Required"
            return false
        }
        if(TextUtils.isEmpty(priceTextField.text) && priceTextField.visibility == View.VISIBLE){
            priceTextField.error = "Required"
            return false
        }
        return true
    }

    private fun initObserver() {
        // The progress bar follows the view model's loading flag.
        viewModel.showLoading.observe(this, {
            progressBar.visibility = if(it) View.VISIBLE else View.GONE
        })

        viewModel.errorMessage.observe(this, {
            showToast(this, it)
        })

        // Any message is shown whether or not the request succeeded. Only when status is true does
        // the activity return RESULT_OK to its caller and close, so the form stays open after a
        // failure.
        viewModel.returnedData.observe(this, { data: ReturnedData ->
            data.message?.let { showToast(this, it) }
            if(data.status){
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    private fun openImageIntent(code: Int) {

        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, code)
    }


    /**
     * Each branch decodes the picked Uri to a bitmap and re-encodes it as JPEG at quality 20 out
     * of 100 to shrink the upload. It then hands the bytes to the loader for that slot. A null Uri
     * throws at !! and is caught by the outer catch, so the slot keeps its previous value. A
     * cancelled pick (result not OK) changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 902 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                try {
                    val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, data.data!!)
                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream)
                    val byteArray: ByteArray = stream.toByteArray()
                    loadFirstPicture(ByteArrayInputStream(byteArray), data.data)

                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (requestCode == 903 && resultCode == Activity.RESULT_OK  && data != null) {
            try {
                try {
                    val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, data.data!!)
                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream)
                    val byteArray: ByteArray = stream.toByteArray()
                    loadSecondPicture(ByteArrayInputStream(byteArray), data.data)

                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (requestCode == 904 && resultCode == Activity.RESULT_OK  && data != null) {
            try {
                try {
                    val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, data.data!!)
                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream)
                    val byteArray: ByteArray = stream.toByteArray()
                    loadThirdPicture(ByteArrayInputStream(byteArray), data.data)

                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Wraps the compressed bytes in an "images[]" form part named with the current time in
     * milliseconds, "-android." and the Uri's extension. It stores the part in slot 0 and reveals
     * the second button. The whole stream is read into memory at once.
     */
    private fun loadFirstPicture(inputStream: InputStream, data: Uri?) {

        val imageFile: MultipartBody.Part = MultipartBody.Part.createFormData(
            "images[]",
            "${System.currentTimeMillis()}-android.${getFileExtension(this, data)}",
            RequestBody.create("image/*".toMediaTypeOrNull(), inputStream.readBytes()))
        list[0] = imageFile
        imageBtn2.setVisibility(View.VISIBLE)

        // The preview is loaded by Coil from the original Uri with 25-pixel rounded corners, not
        // from the compressed bytes that are uploaded.
        imageBtn.load(
            data
        ) {
            transformations(
                RoundedCornersTransformation(
                    25F
                )
            )
        }


    }


    /**
     * Same steps as loadFirstPicture, but it fills slot 1 and reveals the third button.
     */
    private fun loadSecondPicture(inputStream: InputStream, data: Uri?) {

        val imageFile: MultipartBody.Part = MultipartBody.Part.createFormData(
            "images[]",
            "${System.currentTimeMillis()}-android.${getFileExtension(this, data)}",
            RequestBody.create("image/*".toMediaTypeOrNull(), inputStream.readBytes()))
        list[1] = imageFile
        imageBtn3.setVisibility(View.VISIBLE)

        imageBtn2.load(
            data
        ) {
            transformations(
                RoundedCornersTransformation(
                    25F
                )
            )
        }

    }


    /**
     * Fills the last slot, 2. No further button exists, so nothing new is revealed.
     */
    private fun loadThirdPicture(inputStream: InputStream, data: Uri?) {

        val imageFile: MultipartBody.Part = MultipartBody.Part.createFormData(
            "images[]",
            "${System.currentTimeMillis()}-android.${getFileExtension(this, data)}",
            RequestBody.create("image/*".toMediaTypeOrNull(), inputStream.readBytes()))
        list[2] = imageFile

        imageBtn3.load(
            data
        ) {
            transformations(
                RoundedCornersTransformation(
                    25F
                )
            )
        }

    }

}
