/*
 * Shows a form for creating a farm ad, or for editing one when the intent carries an existing
 * Farm_Model, and sends it through CreateFarmAd_ViewModel. Pictures go into the three slots of
 * `list` by button index, and an optional short video goes into videoMultipart. The map screen
 * supplies coordinates and address through onActivityResult. postBtn builds a CreateFarmAd_Model
 * from the fields and calls requestApi, and the LiveData observers set up in initObserver show
 * errors, toggle the progress bar and close the screen on success. onCreate has to fill the three
 * slots and register observers before parseModel runs, because the download threads started there
 * write into `list` by index.
 */
package com.fennonix.poultry.EMore.Farm

import android.app.Activity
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
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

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
import com.fennonix.poultry.currentDateBackend
import com.fennonix.poultry.farmCategoryId
import com.fennonix.poultry.UserId
import com.fennonix.poultry.getCityName
import com.fennonix.poultry.getProvinceName
import com.fennonix.poultry.getUrlFileExtension
import com.fennonix.poultry.getFileExtension
import com.fennonix.poultry.showToast
import com.fennonix.poultry.showProvinceListDialog
import com.fennonix.poultry.showCitiesListDialog
import com.fennonix.poultry.showDeleteDialog

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.androidx.viewmodel.ext.android.viewModel

class CreateFarmAd : AppCompatActivity() {
    /**
     * Each getter calls findViewById on every access instead of caching the view, so none of them
     * may be read before setContentView in onCreate.
     */
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val toolbarTitle get() = findViewById<TextView>(R.id.toolbarTitle)
    private val farmTypeDropDown get() = findViewById<EditText>(R.id.farmTypeDropDown)
    private val farmStoryDropDown get() = findViewById<EditText>(R.id.farmStoryDropDown)
    private val farmCapacityTextField get() = findViewById<EditText>(R.id.farmCapacityTextField)
    private val farmRentTextField get() = findViewById<EditText>(R.id.farmRentTextField)
    private val descriptionTextField get() = findViewById<EditText>(R.id.descriptionTextField)
    private val phoneNumberTextField get() = findViewById<EditText>(R.id.phoneNumberTextField)
    private val farmAddressField get() = findViewById<EditText>(R.id.farmAddressField)
    private val provinceDropDown get() = findViewById<EditText>(R.id.provinceDropDown)
    private val cityDropDown get() = findViewById<EditText>(R.id.cityDropDown)
    private val imageBtn get() = findViewById<ImageView>(R.id.imageBtn)
    private val imageBtn2 get() = findViewById<ImageView>(R.id.imageBtn2)
    private val imageBtn3 get() = findViewById<ImageView>(R.id.imageBtn3)
    private val videoBtn get() = findViewById<ImageView>(R.id.videoBtn)
    private val locationBtn get() = findViewById<Button>(R.id.locationBtn)
    private val postBtn get() = findViewById<Button>(R.id.postBtn)
    private val deleteBtn get() = findViewById<Button>(R.id.deleteBtn)
    private val progressBar get() = findViewById<ProgressBar>(R.id.progressBar)
    /**
     * Koin's viewModel delegate creates this lazily on first access, which happens in initObserver
     * during onCreate.
     */
    internal val viewModel: CreateFarmAd_ViewModel by viewModel()
    /**
     * Only the ids of selectedCity and selectedProvince are read here: postBtn sends them, and the
     * city picker filters by selectedProvince's id. parseModel rebuilds both from bare ids, and
     * the dialog callbacks receive this activity.
     */
    var selectedCity: CityModel?=null
    var selectedProvince: ProvinceModel?=null
    /**
     * Slots 0 to 2 belong to imageBtn, imageBtn2 and imageBtn3. An empty slot stays null and keeps
     * its position when the array is built for upload.
     */
    val list = ArrayList<MultipartBody.Part?>()
    /**
     * Stays null unless loadVideo runs, and it is passed to requestApi either way.
     */
    var videoMultipart: MultipartBody.Part? = null
    /**
     * Both coordinates are held as strings. They stay empty unless the map screen returns a result
     * or edit mode copies them from the ad.
     */
    var latitude = ""
    var longitude = ""
    /**
     * True only when the intent flag is set. It decides whether post_id is sent and is passed on
     * to requestApi.
     */
    var hasExtra = false
    var formattedDate = currentDateBackend
    var postId: String?=null
    /**
     * In edit mode every field is filled from the serialized ad. City and province are rebuilt
     * from their ids alone, and one background download starts per stored image URL so that the
     * image can be uploaded again. Without the flag only the delete button is hidden.
     */
    private fun parseModel(){
        hasExtra = intent.getBooleanExtra(HAS_EXTRA, false)
        if (hasExtra) {
            val adObj = intent.getSerializableExtra(MODEL_OBJECT) as Farm_Model
            postId = adObj.id
            selectedCity = CityModel(adObj.citiesID.toString())
            cityDropDown.setText(getCityName(adObj.citiesID))
            selectedProvince = ProvinceModel(adObj.provinceID.toString())
            provinceDropDown.setText(getProvinceName(adObj.provinceID))
            farmTypeDropDown.setText(adObj.type)
            farmStoryDropDown.setText(adObj.shedStories)
            farmCapacityTextField.setText(adObj.capacity)
            farmRentTextField.setText(adObj.rent)
            descriptionTextField.setText(adObj.description)
            phoneNumberTextField.setText(adObj.phoneNo)
            farmAddressField.setText(adObj.address)
            formattedDate = adObj.date.toString()
            latitude = adObj.lat
            longitude = adObj.lng
            // The stored images are one comma-separated string, so "a.jpg,b.jpg" yields two URLs
            // with index 0 and 1. Only indexes 0 to 2 match a branch of the when below.
            val imagesArray = adObj.images!!.split(",")
            if (!TextUtils.isEmpty(adObj.images) && imagesArray!=null) {
                imagesArray.forEachIndexed { index, s ->
                    // Download the existing image in the background so it is re-sent on update
                    Thread(Runnable {
                        try {
                            // The download runs off the main thread, because Android rejects
                            // network access on it. `use` closes the stream after every byte has
                            // been read into memory.
                            val iStream = URL(s).openStream()
                            val img = MultipartBody.Part.createFormData(
                                "images[]",
                                "${System.currentTimeMillis()}${getUrlFileExtension(s)}",
                                RequestBody.create(
                                    "image/*".toMediaTypeOrNull(),
                                    iStream.use { it.readBytes() }
                                )
                            )
                            // a picture the user picked meanwhile stays in its slot
                            runOnUiThread { if (list[index] == null) list[index] = img }
                        } catch (error: Exception) {
                            // A Toast has to be shown from the UI thread, so a failed download is
                            // only reported there and its slot keeps whatever it held.
                            runOnUiThread {
                                showToast(this, error.localizedMessage)
                            }

                        }
                    }).start()
                    // Showing a slot also reveals the next button so another picture can be added.
                    // For example, two stored images make all three buttons visible.
                    when (index) {
                        0 -> {
                            imageBtn.visibility = View.VISIBLE
                            imageBtn2.visibility = View.VISIBLE
                            imageBtn.load(s) {
                                transformations(RoundedCornersTransformation(25f))
                            }
                        }
                        1 -> {
                            imageBtn2.visibility = View.VISIBLE
                            imageBtn3.visibility = View.VISIBLE
                            imageBtn2.load(s) {
                                transformations(RoundedCornersTransformation(25f))
                            }
                        }
                        2 -> {
                            imageBtn3.visibility = View.VISIBLE
                            imageBtn3.load(s) {
                                transformations(RoundedCornersTransformation(25f))
                            }
                        }
                    }
                }
            }
            // Edit mode exposes delete and relabels the post button. The same postBtn path then
            // sends post_id.
            deleteBtn.visibility = View.VISIBLE
            postBtn.text = "Update"

        } else {
            deleteBtn.visibility = View.GONE
        }
    }
    /**
     * Steps run in order: layout, toolbar, image slots, observers, click listeners, and finally
     * parseModel, which needs both the views and the filled slots.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_shed_ad)
        toolbarTitle.text = " پولٹری فارمز"
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        // One slot per image button
        list.add(0, null)
        list.add(1, null)
        list.add(2, null)
        // The observers are registered before any request can start, so no result, loading state
        // or error is missed.
        initObserver()
        // Offers a fixed list of farm types, and the chosen label is sent verbatim as `type`. Only
        // tapping an item writes the field. Cancel and OK just dismiss the dialog.
        farmTypeDropDown.setOnClickListener {
            val builder = androidx.appcompat.app.AlertDialog.Builder(this)
            builder.setTitle("Select Farm type")
            val arrayAdapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_item)
            arrayAdapter.add("کنٹرول شیڈ")
            arrayAdapter.add("سیمی کنٹرول")
            arrayAdapter.add("اوپن فارم")
            builder.setNegativeButton("cancel") { dialog, which ->
                dialog.dismiss()
            }
            builder.setPositiveButton("OK") { dialog, which ->
                dialog.dismiss()
            }
            builder.setAdapter(arrayAdapter) { dialog, which ->
                val strName = arrayAdapter.getItem(which)
                farmTypeDropDown.setText(strName)
            }
            builder.show()
        }
        // Works like the farm type picker but with two story options, and the label becomes
        // shed_story.
        farmStoryDropDown.setOnClickListener {
            val builder = androidx.appcompat.app.AlertDialog.Builder(this)
            builder.setTitle("Select Farm Story")
            val arrayAdapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_item)
            arrayAdapter.add("سنگل سٹوری")
            arrayAdapter.add("ڈبل سٹوری")

            builder.setNegativeButton("cancel") { dialog, which ->
                dialog.dismiss()
            }
            builder.setPositiveButton("OK") { dialog, which ->
                dialog.dismiss()
            }
            builder.setAdapter(arrayAdapter) { dialog, which ->
                val strName = arrayAdapter.getItem(which)
                farmStoryDropDown.setText(strName)
            }
            builder.show()
        }
        // Provinces come from the list held by MainActivity, and the callback object gets this
        // activity so it can store the choice.
        provinceDropDown.setOnClickListener {
            showProvinceListDialog(this, MainActivity.provinceList, CreateFarmAdProvinceSelected(this))
        }
        // Inside `apply` the receiver is the new ArrayList, so `add` and the bare `this` refer to
        // the filtered list and `this@CreateFarmAd` refers to the activity. Ids are compared as
        // strings.
        cityDropDown.setOnClickListener {
            ArrayList<CityModel>().apply {
                // With no province chosen, only a toast appears and no city dialog opens.
                if (selectedProvince==null){
                    Log.d("selected id","null")
                    Toast.makeText(this@CreateFarmAd,"پہلے صوبہ منتخب کریں",Toast.LENGTH_SHORT).show()
                }else {
                    MainActivity.mainCityList.forEach {
                        if (it.provinceID.toString() == selectedProvince?.id.toString()) {
                            add(it)
                        }
                    }
                    showCitiesListDialog(this@CreateFarmAd, this, CreateFarmAdCitySelected(this@CreateFarmAd))
                }
            }
        }
        // Request code 101 is matched in onActivityResult, which reads the coordinates and address
        // from the map screen.
        locationBtn.setOnClickListener {
            startActivityForResult(
                Intent(this, MapActivity::class.java),
                101
            )
        }
        // Nothing is sent unless check passes.
        postBtn.setOnClickListener {
            if (check()) postBtn()
        }
        // Deletion happens only after confirmation, which is handled by the callback object given
        // this activity.
        deleteBtn.setOnClickListener {
            showDeleteDialog(this, CreateFarmAdDeleteConfirmed(this))
        }
        // Request codes 902, 903 and 904 map to slots 0, 1 and 2 in onActivityResult.
        imageBtn.setOnClickListener {
            openImageIntent(902)
        }
        imageBtn2.setOnClickListener {
            openImageIntent(903)
        }
        imageBtn3.setOnClickListener {
            openImageIntent(904)
        }
        // Request code 802 leads to the duration check and loadVideo.
        videoBtn.setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "video/*"
            startActivityForResult(intent, 802)
        }
        parseModel()
    }



    /**
     * Opens a picker for any image type, and the result comes back under the given request code.
     */
    private fun openImageIntent(requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, requestCode)
    }

    /**
     * A caller enters edit mode by putting true under HAS_EXTRA and a serializable Farm_Model
     * under MODEL_OBJECT.
     */
    companion object {
        const val HAS_EXTRA = "has_extra"
        const val MODEL_OBJECT = "model_object"
    }

    /**
     * Fields are checked in this order, and only the first empty one gets the "Required" error
     * before false is returned. Description, address, location and media are not required.
     */
    private fun check(): Boolean {
        if (TextUtils.isEmpty(farmTypeDropDown.text)) {
            farmTypeDropDown.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(farmStoryDropDown.text)) {
            farmStoryDropDown.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(farmCapacityTextField.text)) {
            farmCapacityTextField.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(farmRentTextField.text)) {
            farmRentTextField.error = "Required"
            return false
        }
        if (TextUtils.isEmpty(phoneNumberTextField.text)) {
            phoneNumberTextField.error = "Required"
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
        return true
    }

    /**
     * Each request code is handled on its own, and a cancelled picker or map result changes
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                // The coordinates arrive as doubles and are turned into text. A missing extra
                // gives "0.0".
                latitude = data?.getDoubleExtra(MapActivity.LATITUDE_EXTRA, 0.0).toString()
                longitude = data?.getDoubleExtra(MapActivity.LONGITUDE_EXTRA, 0.0).toString()
                farmAddressField.setText(data?.getStringExtra(MapActivity.ADDRESS_EXTRA))
            }
        }
        // The picked image is decoded and re-encoded as JPEG at quality 20 to shrink the upload,
        // then wrapped in a stream for loadFirstPicture. The inner catch takes IOException and the
        // outer catch any other error, and both only log.
        if (requestCode == 902 && resultCode == RESULT_OK && null != data) {
            try {
                try {
                    val bitmap =
                        MediaStore.Images.Media.getBitmap(contentResolver, data.data!!)
                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream)
                    val bytes = stream.toByteArray()
                    val image = ByteArrayInputStream(bytes)
                    loadFirstPicture(image, data.data)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Works like the first slot but fills slot 1 through loadSecondPicture.
        if (requestCode == 903 && resultCode == RESULT_OK && null != data) {
            try {
                try {
                    val bitmap =
                        MediaStore.Images.Media.getBitmap(contentResolver, data.data!!)
                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream)
                    val bytes = stream.toByteArray()
                    val image = ByteArrayInputStream(bytes)
                    loadSecondPicture(image, data.data)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Works like the first slot but fills slot 2 through loadThirdPicture.
        if (requestCode == 904 && resultCode == RESULT_OK && null != data) {
            try {
                try {
                    val bitmap =
                        MediaStore.Images.Media.getBitmap(contentResolver, data.data!!)
                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream)
                    val bytes = stream.toByteArray()
                    val image = ByteArrayInputStream(bytes)
                    loadThirdPicture(image, data.data)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The file path is read from the MediaStore DATA column, because both MediaPlayer and
        // loadVideo work from a path.
        if (requestCode == 802 && resultCode == RESULT_OK && null != data) {
            val selectedVideo: Uri? = data.data
            val filePathColumn = arrayOf(MediaStore.Video.Media.DATA)
            val cursor: Cursor? = contentResolver.query(selectedVideo!!, filePathColumn, null, null, null)
            try {
                cursor!!.moveToFirst()

                val columnIndex: Int = cursor.getColumnIndex(filePathColumn[0])
                val picturePath: String = cursor.getString(columnIndex)
                cursor.close()
                val mediaPlayer = MediaPlayer.create(this, Uri.parse(picturePath))
                // The duration is in milliseconds and is divided as integers below, so 10,999 ms
                // gives 10 and is accepted, while 11,000 ms gives 11 and is rejected.
                val millis = mediaPlayer.duration
                mediaPlayer.release()

                // Only videos up to 10 seconds are accepted
                if (millis / 1000 > 10) {
                    showToast(this, "Select min 10 sec video.")
                } else {
                    loadVideo(picturePath)
                }
            } catch (error: Exception) {
                // Any failure, such as an empty cursor or a player that can't be created, closes
                // the cursor and is only logged, which leaves videoMultipart unchanged.
                cursor?.close()
                error.printStackTrace()
            }

        }
    }

    /**
     * The request body streams the file from its path under the form field "videos", and Glide
     * draws it into videoBtn as a preview.
     */
    private fun loadVideo(picturePath: String) {
        val file = File(picturePath)
        videoMultipart = MultipartBody.Part.createFormData(
            "videos",
            "${System.currentTimeMillis()}-android.mp4",
            RequestBody.create("video/*".toMediaTypeOrNull(), file)
        )
        Glide.with(this).load(file).into(videoBtn)
    }

    /**
     * All bytes are read into a part for slot 0, replacing any earlier or downloaded picture
     * there. imageBtn2 is then revealed so a second picture can be picked.
     */
    private fun loadFirstPicture(inputStream: InputStream,uri: Uri) {
        val imagePart = MultipartBody.Part.createFormData(
            "images[]",
            "${System.currentTimeMillis()}-android.${getFileExtension(this,uri)}",
            RequestBody.create("image/*".toMediaTypeOrNull(), inputStream.readBytes())
        )
        list[0] = imagePart
        imageBtn2.visibility = View.VISIBLE
        imageBtn.load(uri) {
            transformations(RoundedCornersTransformation(25f))
        }
    }

    /**
     * Fills slot 1 and reveals imageBtn3 for the next picture.
     */
    private fun loadSecondPicture(inputStream: InputStream,uri: Uri) {
        val imagePart = MultipartBody.Part.createFormData(
            "images[]",
            "${System.currentTimeMillis()}-android.${getFileExtension(this,uri)}",
            RequestBody.create("image/*".toMediaTypeOrNull(), inputStream.readBytes())
        )
        list[1] = imagePart
        imageBtn3.visibility = View.VISIBLE
        imageBtn2.load(uri) {
            transformations(RoundedCornersTransformation(25f))
        }
    }

    /**
     * Fills slot 2, the last one, so no further button is revealed.
     */
    private fun loadThirdPicture(inputStream: InputStream,uri: Uri) {
        val imagePart = MultipartBody.Part.createFormData(
            "images[]",
            "${System.currentTimeMillis()}-android.${getFileExtension(this,uri)}",
            RequestBody.create("image/*".toMediaTypeOrNull(), inputStream.readBytes())
        )
        list[2] = imagePart
        imageBtn3.load(uri) {
            transformations(RoundedCornersTransformation(25f))
        }
    }

    /**
     * The slots are copied in order with their nulls kept. For example, picking only the second
     * picture gives [null, part, null].
     */
    private fun loadImagesMultipart(): Array<MultipartBody.Part?> {
        val arr = arrayOfNulls<MultipartBody.Part>(list.size)
        for (i in list.indices) {
            arr[i] = list[i]
        }
        return arr
    }

    /**
     * Builds the request from the current field text and the selected ids, then hands it to the
     * ViewModel. The outcome arrives only through the observers in initObserver.
     */
    private fun postBtn() {
        val imagePart = loadImagesMultipart()
        val c = Calendar.getInstance().time
        val df = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        // This local value shadows the field of the same name, so the date sent is today's date
        // formatted as two-digit day, two-digit month and four-digit year.
        val formattedDate = df.format(c)
        val apiBody = CreateFarmAd_Model()
        if (hasExtra)
            // post_id is set only in edit mode, taken from the ad passed in.
            apiBody.post_id = postId.toString()
        apiBody.user_id = UserId()
        apiBody.category_id = farmCategoryId.toString()
        apiBody.type = (farmTypeDropDown.text.toString())
        apiBody.shed_story = farmStoryDropDown.text.toString()
        apiBody.capacity = (farmCapacityTextField.text.toString())
        apiBody.rent = (farmRentTextField.text.toString())
        apiBody.description = (descriptionTextField.text.toString())
        apiBody.city_id = selectedCity?.id.toString()
        apiBody.province_id = selectedProvince?.id.toString()
        apiBody.phone_no = (phoneNumberTextField.text.toString())
        apiBody.address = farmAddressField.text.toString()
        apiBody.date = formattedDate
        // Every post is sent with status "true".
        apiBody.status = "true"
        apiBody.lng = longitude
        apiBody.lat = latitude

        // hasExtra is passed along with the body, the image array and the possibly null video
        // part.
        viewModel.requestApi(apiBody,imagePart,videoMultipart,hasExtra)
    }

    /**
     * All three observers are tied to this activity's lifecycle, so they stop once it is
     * destroyed.
     */
    private fun initObserver() {
        viewModel.errorMessage.observe(this,object: Observer<String> {
            override fun onChanged(value: String) {
                Log.e("112233", "Error: $value")
                showToast(this@CreateFarmAd,value)
            }
        })
        viewModel.showLoading.observe(this, Observer {
            // The ViewModel drives the progress bar with a boolean.
            progressBar.visibility = if (it) View.VISIBLE else View.GONE
        })
        // A returned message is shown whether or not the request succeeded. Only a true status
        // sets RESULT_OK and closes the screen, and otherwise the form stays open for another try.
        viewModel.returnedData.observe(this, Observer {
           it.message?.let { it1 -> showToast(this,it1) }
            if (it.status) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }
}
