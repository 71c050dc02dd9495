/*
 * Runs a form screen that creates a new domestic-farming ad or, when the launching intent carries
 * HAS_EXTRA, edits an existing one whose fields are prefilled from a serialized model. onCreate
 * reserves three null image slots in list, registers the view-model observers and click handlers,
 * and only then calls parseModel. Gallery, video and map pickers return through onActivityResult.
 * Picked images become multipart parts stored by slot index, and a short video is compressed
 * before loadVideo sets videoMultipart. The post button runs check, then postBtn builds the
 * request model and hands it with the parts to viewModel.requestApi, whose loading, error and
 * result LiveData drive the observers.
 */
package com.fennonix.poultry.BDomesticFarming

import android.app.ProgressDialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import coil.load
import coil.transform.RoundedCornersTransformation
import com.bumptech.glide.Glide
import com.fennonix.poultry.MainActivity
import com.fennonix.poultry.MapActivity
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel
import com.fennonix.poultry.videocompressor.VideoCompress
import com.fennonix.poultry.getCityName
import com.fennonix.poultry.getCurrentDateBackend
import com.fennonix.poultry.getDomesticFarmingCategoryId
import com.fennonix.poultry.getFileExtension
import com.fennonix.poultry.getProvinceName
import com.fennonix.poultry.showCitiesListDialog
import com.fennonix.poultry.showDeleteDialog
import com.fennonix.poultry.showProvinceListDialog
import com.fennonix.poultry.showToast
import com.fennonix.poultry.UserId
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CreateDomesticFarmingAdActivity : AppCompatActivity() {
    /**
     * Created on first access, which is initObserver during onCreate. LazyThreadSafetyMode.NONE
     * skips synchronization, so the property must be read only from the main thread, as every use
     * here is.
     */
    val viewModel: CreateDomesticFarmingAdViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        CreateDomesticFarmingAdActivityViewModelProvider(this, null, null)
    )
    /**
     * Holds one upload part per image button: index 0 for imageBtn, 1 for imageBtn2, 2 for
     * imageBtn3. A null entry means no new image was picked for that slot. onCreate fills it with
     * three nulls before any loader assigns by index.
     */
    val list = arrayListOf<MultipartBody.Part?>()
    var selectedProvince: ProvinceModel? = null
    var selectedCity: CityModel? = null

    /**
     * Empty until a map result or an edited model sets it. Both coordinates are sent to the server
     * as strings.
     */
    var latitude: String = ""
    var longitude: String = ""
    /**
     * Evaluated when the activity is constructed. parseModel overwrites it with the stored date,
     * so an update keeps the ad's original date.
     */
    var formattedDate: String = getCurrentDateBackend()

    /**
     * True means edit mode. It controls the prefill, the delete button, sending post_id, and the
     * last argument to requestApi.
     */
    var hasExtra = false
    var postId: String? = null

    /**
     * Each view property calls findViewById on every access rather than caching, so these are
     * valid only after setContentView.
     */
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val toolbarTitle get() = findViewById<TextView>(R.id.toolbarTitle)
    private val selectBreedDropDown get() = findViewById<EditText>(R.id.selectBreedDropDown)
    private val selectGenderDropDown get() = findViewById<EditText>(R.id.selectGenderDropDown)
    private val weightTextView get() = findViewById<EditText>(R.id.weightTextView)
    private val ageTextView get() = findViewById<EditText>(R.id.ageTextView)
    private val quantityTextField get() = findViewById<EditText>(R.id.quantityTextField)
    private val rateRadioGroup get() = findViewById<RadioGroup>(R.id.rateRadioGroup)
    private val kiloRateRadioBtn get() = findViewById<RadioButton>(R.id.kiloRateRadioBtn)
    private val nagRateRadioBtn get() = findViewById<RadioButton>(R.id.nagRateRadioBtn)
    private val rateField get() = findViewById<EditText>(R.id.rateField)
    private val provinceDropDown get() = findViewById<EditText>(R.id.provinceDropDown)
    private val cityDropDown get() = findViewById<EditText>(R.id.cityDropDown)
    private val phoneNumberField get() = findViewById<EditText>(R.id.phoneNumberField)
    private val addressField get() = findViewById<EditText>(R.id.addressField)
    private val descriptionTextField get() = findViewById<EditText>(R.id.descriptionTextField)
    private val imageBtn get() = findViewById<ImageView>(R.id.imageBtn)
    private val imageBtn2 get() = findViewById<ImageView>(R.id.imageBtn2)
    private val imageBtn3 get() = findViewById<ImageView>(R.id.imageBtn3)
    private val videoBtn get() = findViewById<ImageView>(R.id.videoBtn)
    private val locationBtn get() = findViewById<ImageView>(R.id.locationBtn)
    private val postBtn get() = findViewById<Button>(R.id.postBtn)
    private val deleteBtn get() = findViewById<ImageView>(R.id.deleteBtn)
    private val progressBar get() = findViewById<ProgressBar>(R.id.progressBar)

    /**
     * Runs only at the end of onCreate, after the listeners exist. Because of that, checking a
     * rate radio button here also fires the hint listener. When HAS_EXTRA is true, the
     * MODEL_OBJECT extra must hold a MainDomesticFarming_Model, because the cast is not checked.
     */
    private fun parseModel() {
        hasExtra = intent.getBooleanExtra(HAS_EXTRA, false)

        if (hasExtra) {
            val mModel = intent.getSerializableExtra(MODEL_OBJECT) as MainDomesticFarming_Model
            postId = mModel.id
            // City and province objects are rebuilt from their ids alone. That is enough for the
            // city filter and for postBtn, which read only id.
            selectedCity = CityModel(mModel.citiesID.toString())
            cityDropDown.setText(getCityName(mModel.citiesID))
            provinceDropDown.setText(getProvinceName(mModel.provinceID))
            selectedProvince = ProvinceModel(mModel.provinceID.toString())
            selectGenderDropDown.setText(mModel.gender)
            selectBreedDropDown.setText(mModel.breed)
            weightTextView.setText(mModel.weight)
            ageTextView.setText(mModel.age)
            quantityTextField.setText(mModel.quantity)
            // A rateType of "1" selects per-kilo and anything else selects the other button. This
            // mirrors the "1"/"2" encoding written back in postBtn.
            rateRadioGroup.check(if (mModel.rateType == "1") kiloRateRadioBtn.id else nagRateRadioBtn.id)
            rateField.setText(mModel.rate)
            phoneNumberField.setText(mModel.phoneNo)
            addressField.setText(mModel.address)
            formattedDate = mModel.date.toString()
            latitude = mModel.lat.toString()
            longitude = mModel.lng.toString()
            descriptionTextField.setText(mModel.detail)

            //images
            val imageList = mModel.images?.split(",")
            // The emptiness check is needed because splitting an empty string yields [""], one
            // blank entry, rather than an empty list.
            if (TextUtils.isEmpty(mModel.images) || imageList == null) {

            } else {
                // Each URL loads into the button matching its index, and the next button is
                // revealed so another image can be added. Entries after the third are ignored. For
                // example, "a,b" fills imageBtn and imageBtn2 and leaves imageBtn3 visible but
                // empty. These previews are loaded from URLs only; list slots stay null unless the
                // user picks a new image.
                imageList.forEachIndexed { index, s ->
                    Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
                    when (index) {
                        0 -> {
                            imageBtn.visibility = View.VISIBLE
                            Glide.with(this).load(s).error(R.drawable.error).into(imageBtn)
                            imageBtn2.visibility = View.VISIBLE
                        }
                        1 -> {
                            imageBtn2.visibility = View.VISIBLE
                            Glide.with(this).load(s).error(R.drawable.error).into(imageBtn2)
                            imageBtn3.visibility = View.VISIBLE
                        }
                        2 -> {
                            imageBtn3.visibility = View.VISIBLE
                            Glide.with(this).load(s).error(R.drawable.error).into(imageBtn3)
                        }
                    }

                }
            }

            //videos
            Glide.with(this).load(mModel.videos).error(R.drawable.ic_add_video).into(videoBtn)

            deleteBtn.visibility = View.VISIBLE
            postBtn.text = "Update"

        } else {
            deleteBtn.visibility = View.GONE
        }
    }

    /**
     * Order matters here. list gets its slots before any picker result can arrive, observers are
     * attached before any request, and parseModel runs last so that its prefill sees the views and
     * listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_domestic_farming_ad)
        toolbarTitle.text = "ڈومیسٹک فارمنگ"
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        // Without these three placeholders, list[0], list[1] and list[2] in the image loaders
        // would throw IndexOutOfBoundsException on an empty ArrayList.
        list.add(0, null)
        list.add(1, null)
        list.add(2, null)

        initObserver()

        // Choosing an item writes its text into the field. OK and cancel only dismiss the dialog,
        // so the field keeps its previous value.
        selectBreedDropDown.setOnClickListener {
            val dialog: AlertDialog.Builder = AlertDialog.Builder(this)
            dialog.setTitle("Select Bread type")
            val arrayAdapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_item)
            arrayAdapter.add("گولڈن مصری")
            arrayAdapter.add("اسٹریلورپ")
            arrayAdapter.add("آر-آئی-آر")
            arrayAdapter.add("بینٹم")
            arrayAdapter.add("سسیکس")
            arrayAdapter.add("پلے ماؤتھ راک")
            arrayAdapter.add("کوچن")
            arrayAdapter.add("سلکی")
            arrayAdapter.add("ہائی لاین")
            arrayAdapter.add("یونی گولڈ")
            arrayAdapter.add("ہائیگرو")

            dialog.setNegativeButton("cancel") { dialogInterface, _ -> dialogInterface.dismiss() }
            dialog.setPositiveButton("OK") { dialogInterface, _ -> dialogInterface.dismiss() }
            dialog.setAdapter(arrayAdapter) { _, which ->
                val item = arrayAdapter.getItem(which)
                selectBreedDropDown.setText(item)
            }
            dialog.show()
        }

        selectGenderDropDown.setOnClickListener {
            val dialog: AlertDialog.Builder = AlertDialog.Builder(this)
            dialog.setTitle("Select Bread type")
            val arrayAdapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_item)
            arrayAdapter.add("مکس")
            arrayAdapter.add("میل")
            arrayAdapter.add("فی میل")
            dialog.setNegativeButton("cancel") { dialogInterface, _ -> dialogInterface.dismiss() }
            dialog.setPositiveButton("OK") { dialogInterface, _ -> dialogInterface.dismiss() }
            dialog.setAdapter(arrayAdapter) { _, which ->
                val item = arrayAdapter.getItem(which)
                selectGenderDropDown.setText(item)
            }
            dialog.show()
        }

        // The hint follows the rate type, per kilo or per piece, matching the ratetype sent in
        // postBtn.
        rateRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            rateField.hint = if (checkedId == kiloRateRadioBtn.id) "300 روپے فی کلو" else "300 روپے فی نگ"
        }

        // The choices come from the shared MainActivity.provinceList.
        provinceDropDown.setOnClickListener {
            showProvinceListDialog(
                this@CreateDomesticFarmingAdActivity,
                MainActivity.provinceList,
                CreateDomesticFarmingAdActivityProvinceSelected(this@CreateDomesticFarmingAdActivity)
            )
        }

        // Cities are filtered against selectedProvince, which must be set first. If it is not, a
        // toast is shown and no dialog opens. Both ids are compared as strings, so a city whose
        // provinceID prints as "3" matches a province whose id is "3".
        cityDropDown.setOnClickListener {
            val newList = arrayListOf<CityModel>()
            if (selectedProvince == null) {
                Log.d("selected id", "null")
                Toast.makeText(this, "پہلے صوبہ منتخب کریں", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            } else {
                for (city in MainActivity.mainCityList) {
                    if (city.provinceID.toString() == (selectedProvince?.id.toString())) {
                        newList.add(city)
                    }
                }
            }

            this@CreateDomesticFarmingAdActivity.showCitiesListDialog(
                newList,
                CreateDomesticFarmingAdActivityCitySelected(this@CreateDomesticFarmingAdActivity)
            )
        }

        // Request code 101 identifies the map result in onActivityResult.
        locationBtn.setOnClickListener { startActivityForResult(Intent(this, MapActivity::class.java), 101) }

        // The button is disabled before sending so a second tap cannot submit twice. The
        // showLoading observer enables it again when loading ends. If check fails, the button
        // stays enabled.
        postBtn.setOnClickListener {
            if (check()) {
                postBtn.isEnabled = false
                postBtn()
            }
        }
        // The delete action runs only after the user confirms in this dialog.
        deleteBtn.setOnClickListener {
            showDeleteDialog(this, CreateDomesticFarmingAdActivityDeleteConfirmed(this))
        }
        imageBtn.setOnClickListener { openImageIntent(REQUEST_CODE_FIRST_GALLERY_IMAGES) }
        imageBtn2.setOnClickListener { openImageIntent(REQUEST_CODE_SECOND_GALLERY_IMAGES) }
        imageBtn3.setOnClickListener { openImageIntent(REQUEST_CODE_THIRD_GALLERY_IMAGES) }
        // Request code 802 identifies the video result in onActivityResult.
        videoBtn.setOnClickListener {
            val i = Intent(Intent.ACTION_PICK)
            i.type = "video/*"
            startActivityForResult(i, 802)
        }
        parseModel()
    }

    /**
     * The request code alone tells onActivityResult which of the three slots receives the picked
     * image.
     */
    private fun openImageIntent(requestCode: Int) {
        val i = Intent(Intent.ACTION_PICK)
        i.type = "image/*"
        startActivityForResult(i, requestCode)
    }

    /**
     * Fields are tested in this fixed order, and only the first empty one is flagged and stops the
     * check. Address, description, images and video are not required.
     */
    private fun check(): Boolean {
        return when {
            TextUtils.isEmpty(selectBreedDropDown.text) -> {
                selectBreedDropDown.error = "Required"
                false
            }
            TextUtils.isEmpty(selectGenderDropDown.text) -> {
                selectGenderDropDown.error = "Required"
                false
            }
            TextUtils.isEmpty(weightTextView.text) -> {
                weightTextView.error = "Required"
                false
            }
            TextUtils.isEmpty(ageTextView.text) -> {
                ageTextView.error = "Required"
                false
            }
            TextUtils.isEmpty(quantityTextField.text) -> {
                quantityTextField.error = "Required"
                false
            }
            TextUtils.isEmpty(rateField.text) -> {
                rateField.error = "Required"
                false
            }
            TextUtils.isEmpty(cityDropDown.text) -> {
                cityDropDown.error = "Required"
                false
            }
            TextUtils.isEmpty(provinceDropDown.text) -> {
                provinceDropDown.error = "Required"
                false
            }
            TextUtils.isEmpty(phoneNumberField.text) -> {
                phoneNumberField.error = "Required"
                false
            }
            else -> true
        }
    }

    //region Map and Images and Video
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If data is null, the safe-call yields a null Double, whose toString gives the text
        // "null" for both coordinates.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            latitude = data?.getDoubleExtra(MapActivity.LATITUDE_EXTRA, 0.0).toString()
            longitude = data?.getDoubleExtra(MapActivity.LONGITUDE_EXTRA, 0.0).toString()
            addressField.setText(data?.getStringExtra(MapActivity.ADDRESS_EXTRA))
        }

        // The picked image is decoded to a full bitmap and re-encoded as JPEG at quality 20 to
        // shrink the upload. The bytes are then handed on as a stream. The inner catch handles
        // read failures from getBitmap. The outer catch takes any other exception, such as a null
        // data.data reaching the !! operator.
        if (requestCode == REQUEST_CODE_FIRST_GALLERY_IMAGES && resultCode == RESULT_OK && null != data) {
            try {
                try {
                    val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, data.data!!)
                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream)
                    val byteArray: ByteArray = stream.toByteArray()
                    val inputStream = ByteArrayInputStream(byteArray)
                    loadFirstPicture(inputStream, data.data)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Same pipeline as the first image, but targeting slot 1 and imageBtn2.
        if (requestCode == REQUEST_CODE_SECOND_GALLERY_IMAGES && resultCode == RESULT_OK && null != data) {
            try {
                try {
                    val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, data.data!!)
                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream)
                    val byteArray: ByteArray = stream.toByteArray()
                    val inputStream = ByteArrayInputStream(byteArray)
                    loadSecondPicture(inputStream, data.data)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Same pipeline, but targeting slot 2 and imageBtn3.
        if (requestCode == REQUEST_CODE_THIRD_GALLERY_IMAGES && resultCode == RESULT_OK && null != data) {
            try {
                try {
                    val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, data.data!!)
                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream)
                    val byteArray: ByteArray = stream.toByteArray()
                    val inputStream = ByteArrayInputStream(byteArray)
                    loadThirdPicture(inputStream, data.data)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The video's file path is resolved through the MediaStore DATA column. If that column is
        // null, the content URI string is used instead.
        if (requestCode == 802 && resultCode == RESULT_OK && null != data) {
            val selectedVideo: Uri? = data.data
            val filePathColumn = arrayOf(MediaStore.Video.Media.DATA)
            val cursor: Cursor? = contentResolver.query(selectedVideo!!, filePathColumn, null, null, null)
            cursor!!.moveToFirst()
            val columnIndex = cursor.getColumnIndex(filePathColumn[0])
            val filePath: String = cursor.getString(columnIndex) ?: selectedVideo.toString()
            cursor.close()

            try {
                val mp = MediaPlayer.create(this, Uri.parse(filePath))
                val duration = mp.duration
                mp.release()
                // The duration is in milliseconds, and integer division truncates it. A 10999 ms
                // clip gives 10 and is compressed; an 11000 ms clip gives 11 and is refused with a
                // toast.
                if (duration / 1000 > 10) {
                    showToast(this, "Select min 10 sec video.")
                } else {
                    compress(filePath)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The destination is built by appending a millisecond-timestamped name to externalCacheDir's
     * path. The progress dialog is configured here and handed to the listener together with
     * destPath.
     */
    private fun compress(srcPath: String) {
        val destPath = "${externalCacheDir}${System.currentTimeMillis()}-android.mp4"

        val pDialog = ProgressDialog(this)
        pDialog.setMessage("Please wait. Loading video...")
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        pDialog.setCancelable(false)

        VideoCompress.compressVideoLow(
            srcPath,
            destPath,
            CreateDomesticFarmingAdActivityCompressListener(pDialog, this, destPath)
        )
    }

    /**
     * Stays null until loadVideo runs, and is passed to requestApi as-is, so null means no new
     * video.
     */
    var videoMultipart: MultipartBody.Part? = null
    /**
     * Builds the "videos" form part from the file at filePath. Its name is a timestamp plus the
     * extension taken from the path. The thumbnail is then replaced with a frame from that file.
     */
    internal fun loadVideo(filePath: String) {
        val file = File(filePath)

        videoMultipart = MultipartBody.Part.createFormData(
            "videos",
            System.currentTimeMillis().toString() + "-android." + MimeTypeMap.getFileExtensionFromUrl(filePath),
            RequestBody.create("video/*".toMediaTypeOrNull(), file)
        )

        Glide.with(this).load(file).into(videoBtn)
    }

    /**
     * Reads all compressed bytes into an "images[]" part and stores it in slot 0, replacing any
     * earlier pick. imageBtn2 is revealed for the next image. The preview loads the original URI,
     * while the upload carries the recompressed JPEG bytes.
     */
    private fun loadFirstPicture(inputStream: InputStream, data: Uri?) {
        val inputByte: ByteArray = inputStream.readBytes()

        val multiPart = MultipartBody.Part.createFormData(
            "images[]",
            System.currentTimeMillis().toString() + "-android." + getFileExtension(this, data),
            RequestBody.create("image/*".toMediaTypeOrNull(), inputByte)
        )
        list[0] = multiPart
        imageBtn2.visibility = View.VISIBLE
        imageBtn.load(data) {
            transformations(RoundedCornersTransformation(25f))
        }
    }

    /**
     * Slot 1 counterpart of loadFirstPicture; it reveals imageBtn3.
     */
    private fun loadSecondPicture(inputStream: InputStream, data: Uri?) {
        val inputByte: ByteArray = inputStream.readBytes()

        val multiPart = MultipartBody.Part.createFormData(
            "images[]",
            System.currentTimeMillis().toString() + "-android." + getFileExtension(this, data),
            RequestBody.create("image/*".toMediaTypeOrNull(), inputByte)
        )
        list[1] = multiPart
        imageBtn3.visibility = View.VISIBLE
        imageBtn2.load(data) {
            transformations(RoundedCornersTransformation(25f))
        }
    }

    /**
     * Slot 2 counterpart. There is no further button to reveal.
     */
    private fun loadThirdPicture(inputStream: InputStream, data: Uri?) {
        val inputByte: ByteArray = inputStream.readBytes()

        val multiPart = MultipartBody.Part.createFormData(
            "images[]",
            System.currentTimeMillis().toString() + "-android." + getFileExtension(this, data),
            RequestBody.create("image/*".toMediaTypeOrNull(), inputByte)
        )
        list[2] = multiPart
        imageBtn3.load(data) {
            transformations(RoundedCornersTransformation(25f))
        }
    }
//endregion

    private fun loadImagesMultipart(): Array<MultipartBody.Part?> {
        // The array keeps list's size and positions, including nulls. If only the second image was
        // picked, the result is [null, part, null].
        val imagesArray = arrayOfNulls<MultipartBody.Part?>(list.size)

        for (i in 0 until list.size) {
            imagesArray[i] = list[i]
        }

        return imagesArray
    }


    /**
     * Collects the form into the request model, reading each field's current text. post_id is set
     * only when editing.
     */
    private fun postBtn() {
        val imagesArray = loadImagesMultipart()

        val model = CreateDomesticFarmingAd_Model()

        if (hasExtra) {
            model.post_id = postId.toString()
        }
        model.user_id = UserId()
        model.category_id = getDomesticFarmingCategoryId().toString()
        model.gender = selectGenderDropDown.text.toString()
        model.breed = selectBreedDropDown.text.toString()
        model.weight = weightTextView.text.toString()
        model.age = ageTextView.text.toString()
        model.quantity = quantityTextField.text.toString()
        // Any checked button other than per-kilo, including none, encodes as "2".
        model.ratetype = if (rateRadioGroup.checkedRadioButtonId == kiloRateRadioBtn.id) "1" else "2"
        model.rate = rateField.text.toString()
        // A null selection turns into the text "null" through toString on the nullable id.
        model.city_id = selectedCity?.id.toString()
        model.province_id = selectedProvince?.id.toString()
        model.phone_no = phoneNumberField.text.toString()
        model.address = addressField.text.toString()
        model.date = formattedDate
        model.lng = longitude
        model.lat = latitude
        // Only the description is trimmed; every other text is sent exactly as typed.
        model.detail = descriptionTextField.text.toString().trim()

        list.forEachIndexed { index, item ->
            Log.e("112233", "itm: $item index $index")
        }
        // hasExtra tells the view model whether to create a new ad or update the one identified by
        // post_id.
        viewModel.requestApi(model, imagesArray, videoMultipart, hasExtra)
    }

    /**
     * After an error is shown, it is reset to null. LiveData replays its latest value to a new
     * observer, so without the reset the same toast would appear again after the screen is
     * recreated. The null it posts comes straight back to this observer and is skipped by the null
     * check.
     */
    private fun initObserver() {
        viewModel.errorMessage.observe(this, Observer {
            Log.e("112233", "Error: $it")
            if (it != null) {
                showToast(this, it)
            }
            viewModel.errorMessage.postValue(null)
        })

        // Loading state drives both the progress bar and the post button, so the button becomes
        // usable again whenever a request finishes.
        viewModel.showLoading.observe(this, Observer {
            progressBar.visibility = if (it) View.VISIBLE else View.GONE
            postBtn.isEnabled = !it
        })
        // A message is shown whenever present. Only a true status sets RESULT_OK and closes the
        // screen; on false the form stays open for another attempt.
        viewModel.returnedData.observe(this, Observer {
            val message = it.message
            if (message != null) {
                showToast(this, message)
            }
            if (it.status) {
                setResult(RESULT_OK)
                finish()
            }
        })

    }

    /**
     * MODEL_OBJECT and HAS_EXTRA are the intent keys that parseModel reads. Request codes 902–904
     * differ from 101 and 802, so each onActivityResult branch matches only its own picker.
     */
    companion object {
        const val MODEL_OBJECT = "model_object"
        const val HAS_EXTRA = "has_extra"

        private const val REQUEST_CODE_FIRST_GALLERY_IMAGES = 902
        private const val REQUEST_CODE_SECOND_GALLERY_IMAGES = 903
        private const val REQUEST_CODE_THIRD_GALLERY_IMAGES = 904
    }
}
