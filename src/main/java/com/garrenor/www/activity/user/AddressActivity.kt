/*
 * Creates or edits a shipping address, with optional front and back ID card photos, and saves it
 * to the server. If a caller sets the companion's currentAddress before launch, initViews fills
 * formData and the views from it, and Save sends a PUT with address_id; otherwise Save sends a
 * POST. formData is the shared state: initViews seeds it, the region picker writes region ids,
 * uploadImage writes uploaded file names, and onClick copies the text fields in just before
 * sending. Camera, gallery and contact picks pass through permission checks and return through
 * onActivityResult or onRequestPermissionsResult, ending in uploadImage or readContactPhone.
 */
package com.garrenor.www.activity.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.bigkoo.pickerview.OptionsPickerView
import com.google.gson.Gson
import com.garrenor.www.App
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppConfig
import com.garrenor.www.R
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.AppStorage
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.KeyboardHelper
import com.garrenor.www.helper.PhotoHelper
import com.garrenor.www.helper.RegionPicker
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Address
import com.garrenor.www.model.Status
import com.garrenor.www.model.Uploader
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import kotlinx.android.synthetic.main.activity_address.*
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Every clickable view registers this activity as its listener, so a single onClick tells the taps
 * apart by comparing the view reference.
 */
class AddressActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in initViews. onClick checks its loaded flag before it builds the region picker.
     */
    private lateinit var regionUtils: RegionPicker
    /**
     * Holds the ID card action sheet most recently shown, front or back. onPause clears it.
     */
    private var actionSheet: AlertView? = null
    /**
     * Each code serves both startActivityForResult and requestPermissions. One value therefore
     * identifies the target (contact, front or back card; camera or gallery) in onActivityResult
     * and in onRequestPermissionsResult.
     */
    private val REQUEST_CONTACT = 1000
    private val REQUEST_FRONT_CAMERA = 1001
    private val REQUEST_FRONT_GALLERY = 1002
    private val REQUEST_BACK_CAMERA = 2001
    private val REQUEST_BACK_GALLERY = 2002
    /**
     * Keeps the picked contact while READ_CONTACTS is being requested, so the phone can be read
     * once the grant arrives.
     */
    private var contactUri: Uri? = null
    /**
     * Built in initViews from cached province, city and district names, joined with no separator.
     */
    private var regionText = ""

    /**
     * This map is the request body for both POST and PUT. Every key starts as an empty string, so
     * untouched fields are still sent. On Save, "default" becomes the Int 1 or 0, and "address_id"
     * is added only when editing.
     */
    private var formData: MutableMap<String, Any> =
        mapOf("consignee" to "", "phone" to "", "province" to "", "city" to "", "district" to "",
            "address" to "", "default" to "", "id_number" to "", "front_image" to "", "adcode" to "",
            "back_image" to "").toMutableMap()

    override fun getLayoutId(): Int {
        return R.layout.activity_address
    }

    /**
     * Runs before any click can occur, so regionUtils and the edit-mode formData values are ready
     * before onClick reads them.
     */
    override fun initViews() {
        setLoginCheckEnabled(false)
        regionUtils = RegionPicker(this)
        // Edit mode copies the stored ids and text into formData. front_image and back_image stay
        // empty until a new photo is uploaded.
        currentAddress?.let {
            formData["consignee"] = it.consignee
            formData["phone"] = it.mobile
            formData["province"] = it.provinceId
            formData["city"] = it.cityId
            formData["district"] = it.districtId
            formData["address"] = it.address
            formData["default"] = it.default
            formData["id_number"] = it.userNumber

            address_name.setText(it.consignee)
            address_phone_number.setText(it.mobile)
            // Removes the detail part from the full address to leave only the region text. For
            // example, full "A B C 5 Street" with detail "5 Street" gives "A B C ". replace
            // removes every occurrence, not only a trailing one.
            address_region_text.text = it.fullAddress.replace(it.address, "")
            address_detail.setText(it.address)
            address_id_card.setText(it.userNumber)
            address_defult_switch_btn.isChecked = it.default

            // An empty image URL shows the placeholder icon; otherwise the stored image is loaded
            // into the preview.
            if (it.idCardZImg.isNotEmpty()) {
                address_id_card_front_img.visibility = View.VISIBLE
                address_id_card_front_icon.visibility = View.GONE
                ImageLoader.getInstance().displayImage(it.idCardZImg, address_id_card_front_img, ImageLoader.getDefaultOptions())
            } else {
                address_id_card_front_img.visibility = View.GONE
                address_id_card_front_icon.visibility = View.VISIBLE
            }

            if (it.idCardFImg.isNotEmpty()) {
                address_id_card_back_img.visibility = View.VISIBLE
                address_id_card_back_icon.visibility = View.GONE
                ImageLoader.getInstance().displayImage(it.idCardFImg, address_id_card_back_img, ImageLoader.getDefaultOptions())
            } else {
                address_id_card_back_img.visibility = View.GONE
                address_id_card_back_icon.visibility = View.VISIBLE
            }
        }

        nav_back_right.text = resources.getString(R.string.save)
        nav_back_btn.setOnClickListener(this)
        nav_back_right.setOnClickListener(this)
        address_region.setOnClickListener(this)
        address_address.setOnClickListener(this)
        address_id_card_back_upload.setOnClickListener(this)
        address_id_card_front_upload.setOnClickListener(this)
        address_phone_number_from_contact.setOnClickListener(this)
        KeyboardHelper.hideKeyboard(this)
        // A tap on the root layout hides the keyboard, so it can be dismissed by tapping outside
        // the inputs.
        val contentView: View? = findViewById(android.R.id.content)
        (contentView as? ViewGroup)?.getChildAt(0)?.setOnClickListener {
            KeyboardHelper.hideKeyboard(this)
        }

        // Filled from cache only when edit mode left the region empty. Each level is appended only
        // if the level above it was found. For example, cached province "P" with no city gives
        // "P", even when a district is cached. The ids in formData stay empty here, which is why
        // Save falls back to the cached adcode.
        if (address_region_text.text.isEmpty()) {
            val province = App.aCache.getAsString("province")
            if (province != null) {
                regionText = province
                val city = App.aCache.getAsString("city")
                if (city != null) {
                    regionText += city
                    val district = App.aCache.getAsString("district")
                    if (district != null) {
                        regionText += district
                    }
                }
                address_region_text.setText(regionText)
            }
        }
    }

    /**
     * Returns a no-op callback. Every request on this screen supplies its own okhttp Callback
     * inline.
     */
    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, json: String?) {}
            override fun onFailure(error: IOException?) {}
        }
    }

    override fun bindPresenter(callback: ResponseCallback) {
    }

    /**
     * Buttons are matched in order by reference equality; a view that matches none does nothing.
     */
    override fun onClick(v: View?) {
        if (v == nav_back_btn) {
            finish()
        } else if (v == nav_back_right) {
            // Name, phone, region and detail are required. ID number and card photos may be left
            // blank.
            if (address_name.text.isEmpty() || address_phone_number.text.isEmpty()
                || address_region_text.text.isEmpty() || address_detail.text.isEmpty()) {
                ToastUtil.showToast(this, getString(R.string.must_input_tips))
                return
            }
            // Trimming happens on every Save, so the field text replaces the values seeded from
            // currentAddress.
            formData["consignee"] = address_name.text.trim()
            formData["phone"] = address_phone_number.text.trim()
            formData["address"] = address_detail.text.trim()
            formData["id_number"] = address_id_card.text.trim()
            // Replaces the Boolean seeded in initViews with the Int 1 or 0.
            formData["default"] = if (address_defult_switch_btn.isChecked) 1 else 0
            // Fall back to the stored adcode when no region was picked
            val adcode = App.aCache.getAsString("adcode")
            if (adcode != null) {
                // Applies only while a province or city id is still empty, for example on a new
                // address whose region text came from cache and was never picked. Once the picker
                // has set both ids, adcode keeps whatever value it had before.
                if (formData["province"].toString().isEmpty() || formData["city"].toString().isEmpty()) {
                    formData["adcode"] = adcode
                }
            }
            // A null currentAddress means a new address, so the form is POSTed to the address URL.
            if (currentAddress == null) {
                ApiClient.post(ApiUrls.addressUrl, formData, null, object : Callback {
                    // okhttp calls this off the UI thread, so the toast is posted through
                    // runOnUiThread.
                    override fun onFailure(call: Call?, e: IOException?) {
                        runOnUiThread { ToastUtil.showToast(this@AddressActivity, getString(R.string.network_error)) }
                    }

                    override fun onResponse(call: Call?, response: Response) {
                        try {
                            val responseStr = response.body()?.string()
                            DebugLog.log(TAG, "" + responseStr)
                            // The response is parsed on the network callback thread, so an
                            // empty body fails inside the try. Only the toasts and finish() are
                            // posted to the UI thread.
                            val status = Gson().fromJson(responseStr, Status::class.java).status
                            runOnUiThread {
                                // A status matching neither code gives no toast and leaves the
                                // screen open.
                                when (status) {
                                    AppConfig.codeSuccess -> {
                                        ToastUtil.showToast(this@AddressActivity, getString(R.string.save_success))
                                        finish()
                                    }
                                    AppConfig.codeFailure -> {
                                        ToastUtil.showToast(this@AddressActivity, getString(R.string.save_failure))
                                    }
                                }
                            }
                        } catch (exception: Exception) {
                            runOnUiThread {
                                ToastUtil.showToast(this@AddressActivity, getString(R.string.save_failure))
                            }
                        }

                    }

                })
            } else {
                currentAddress?.let {
                    // Edit mode adds address_id and sends a PUT to the same URL, with the same
                    // response handling as the POST.
                    formData["address_id"] = it.addressId
                    // Images that were not replaced are sent empty
                    if (formData["front_image"] == it.idCardZImg) {
                        formData["front_image"] = ""
                    }
                    if (formData["back_image"] == it.idCardFImg) {
                        formData["back_image"] = ""
                    }
                    ApiClient.put(ApiUrls.addressUrl, formData, null, object : Callback {
                        override fun onFailure(call: Call?, e: IOException?) {
                            runOnUiThread {
                                ToastUtil.showToast(this@AddressActivity, getString(R.string.network_error))
                            }
                        }

                        override fun onResponse(call: Call?, response: Response) {
                            try {
                                val responseStr = response.body()?.string()
                                DebugLog.log(TAG, "" + responseStr)
                                val status = Gson().fromJson(responseStr, Status::class.java).status
                                runOnUiThread {
                                    when (status) {
                                        AppConfig.codeSuccess -> {
                                            ToastUtil.showToast(this@AddressActivity, getString(R.string.save_success))
                                            finish()
                                        }
                                        AppConfig.codeFailure -> {
                                            ToastUtil.showToast(this@AddressActivity, getString(R.string.save_failure))
                                        }
                                    }
                                }
                            } catch (exception: Exception) {
                                runOnUiThread {
                                    ToastUtil.showToast(this@AddressActivity, getString(R.string.save_failure))
                                }
                            }
                        }
                    })
                }
            }
        } else if (v == address_phone_number_from_contact) {
            // Opens the system contact picker. The chosen contact returns under REQUEST_CONTACT in
            // onActivityResult.
            startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CONTACT)
        } else if (v == address_region) {
            // A tap before the region data has loaded does nothing.
            if (regionUtils.loaded) {
                // In edit mode, the stored names are passed to setSelection before selectedIndexes
                // is read below to set the picker's initial options.
                currentAddress?.let {
                    val map = mapOf(
                        "province" to it.provinceName,
                        "city" to it.cityName,
                        "district" to it.districtName
                    )
                    regionUtils.setSelection(map)
                }
                // The three wheel indexes map to region ids for formData and to display text. For
                // example, indexes 2, 0, 1 show regions[2].regionName +
                // regions[2].child[0].regionName + regions[2].child[0].child[1].regionName, with
                // no separator.
                val pickerBuilder = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, v ->
                    val map = regionUtils.getRegionIds(options1, options2, options3).toMutableMap()
                    // The !! throws if getRegionIds returns a map without one of these keys.
                    formData["province"] = map["province_id"]!!
                    formData["city"] = map["city_id"]!!
                    formData["district"] = map["district_id"]!!
                    val regions =
                        regionUtils.regions[options1].regionName + regionUtils.regions[options1].child[options2].regionName + regionUtils.regions[options1].child[options2].child[options3].regionName
                    address_region_text.setText(regions)
                })
                    .setTitleText(getString(R.string.goods_select_city))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.select_tips))
                    .setCancelColor(ContextCompat.getColor(this, R.color.tab_bar_text))
                    .setContentTextSize(16)
                    .setLineSpacingMultiplier(40f)
                // All three levels must be present in selectedIndexes, or the !! throws before the
                // picker is built.
                val provinceIndex = regionUtils.selectedIndexes["province"]!!
                val cityIndex = regionUtils.selectedIndexes["city"]!!
                val districtIndex = regionUtils.selectedIndexes["district"]!!
                val pickerView = pickerBuilder.setSelectOptions(provinceIndex, cityIndex, districtIndex).build<Any>()
                // The lists are set at one, two, then three levels. Any exception from these calls
                // is ignored, and show() still runs.
                try {
                    pickerView.setPicker(regionUtils.provinces)
                    pickerView.setPicker(regionUtils.provinces, regionUtils.cities)
                    pickerView.setPicker(regionUtils.provinces, regionUtils.cities, regionUtils.districts)
                } catch (exception: Exception) {

                }
                pickerView.show()
            }
        } else if (v == address_id_card_front_upload) {
            // Sheet index 0 takes a photo and index 1 picks from the gallery. Cancel is not
            // handled by the when, so it only closes the sheet.
            actionSheet = AlertView(
                getString(R.string.front_id_card_upload), null,
                getString(R.string.cancel), null,
                arrayOf<String>(getString(R.string.take_photo), getString(R.string.select_photo)),
                this, AlertView.Style.ActionSheet, object : OnItemClickListener {
                    override fun onItemClick(sheet: Any?, index: Int) {
                        when (index) {
                            0 -> {
                                // From Android M on, the camera path needs both CAMERA and
                                // WRITE_EXTERNAL_STORAGE. They are requested one at a time under
                                // the same code, and onRequestPermissionsResult asks for storage
                                // after a camera grant. Below M, the camera starts at once.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(this@AddressActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(this@AddressActivity, arrayOf<String>(Manifest.permission.CAMERA), REQUEST_FRONT_CAMERA)
                                    } else if (ContextCompat.checkSelfPermission(this@AddressActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(this@AddressActivity, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_FRONT_CAMERA)
                                    } else {
                                        PhotoHelper.startCamera(this@AddressActivity, REQUEST_FRONT_CAMERA)
                                    }
                                } else {
                                    PhotoHelper.startCamera(this@AddressActivity, REQUEST_FRONT_CAMERA)
                                }
                            }
                            1 -> {
                                // The gallery needs only READ_EXTERNAL_STORAGE.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(this@AddressActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(this@AddressActivity, arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_FRONT_GALLERY)
                                    } else {
                                        PhotoHelper.startGalleryPick(this@AddressActivity, REQUEST_FRONT_GALLERY)
                                    }
                                } else {
                                    PhotoHelper.startGalleryPick(this@AddressActivity, REQUEST_FRONT_GALLERY)
                                }
                            }

                        }
                    }

                }
            )
            actionSheet?.show()
        } else if (v == address_id_card_back_upload) {
            // Mirrors the front sheet but uses the back request codes, so results land in
            // formData["back_image"] and the back views.
            actionSheet = AlertView(
                getString(R.string.back_id_card_upload), null,
                getString(R.string.cancel), null,
                arrayOf<String>(getString(R.string.take_photo), getString(R.string.select_photo)),
                this, AlertView.Style.ActionSheet, object : OnItemClickListener {
                    override fun onItemClick(sheet: Any?, index: Int) {
                        when (index) {
                            0 -> {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(this@AddressActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(this@AddressActivity, arrayOf<String>(Manifest.permission.CAMERA), REQUEST_BACK_CAMERA)
                                    } else if (ContextCompat.checkSelfPermission(this@AddressActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(this@AddressActivity, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_BACK_CAMERA)
                                    } else {
                                        PhotoHelper.startCamera(this@AddressActivity, REQUEST_BACK_CAMERA)
                                    }
                                } else {
                                    PhotoHelper.startCamera(this@AddressActivity, REQUEST_BACK_CAMERA)
                                }
                            }
                            1 -> {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(this@AddressActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(this@AddressActivity, arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_BACK_GALLERY)
                                    } else {
                                        PhotoHelper.startGalleryPick(this@AddressActivity, REQUEST_BACK_GALLERY)
                                    }
                                } else {
                                    PhotoHelper.startGalleryPick(this@AddressActivity, REQUEST_BACK_GALLERY)
                                }
                            }
                        }
                    }

                }
            )
            actionSheet?.show()
        }
    }

    /**
     * Compresses the image with Luban, uploads the compressed file, and stores the returned file
     * name in formData. Type 1 targets the front card and type 2 the back. Luban skips files under
     * 100 KB and writes its output to AppStorage.imageDir.
     */
    private fun uploadImage(path: String, type: Int) {
        Luban.with(this)
            .load(path)
            .ignoreBy(100)
            .setTargetDir(AppStorage.imageDir)
            .setCompressListener(object : OnCompressListener {
                // The status shows "uploading" before compression begins. It changes again only
                // after the upload response arrives.
                override fun onStart() {
                    when (type) {
                        1 -> {
                            address_id_card_front_status.text = getString(R.string.uploading)
                        }
                        2 -> {
                            address_id_card_back_status.text = getString(R.string.uploading)
                        }
                    }

                }

                // A null file leaves the status text as it is, and no upload starts.
                override fun onSuccess(file: File?) {
                    file?.let {
                        // The compressed file is sent as a multipart part named "file". The
                        // multipart call returns at once, and its callbacks arrive on okhttp's
                        // thread.
                        ApiClient
                            .uploadFile(
                                ApiUrls.idCardUploadUrl,
                                mapOf<String, File>("file" to it),
                                null,
                                object : Callback {
                                    override fun onFailure(call: Call?, e: IOException?) {
                                        runOnUiThread {
                                            ToastUtil.showToast(this@AddressActivity, getString(R.string.network_error))
                                        }
                                    }

                                    override fun onResponse(call: Call?, response: Response?) {
                                        try {
                                            val responseStr = response?.body()?.string()
                                            DebugLog.log(TAG, "" + responseStr)
                                            // A null fileName skips the whole when, so formData
                                            // keeps its previous value and the status is not
                                            // updated.
                                            val fileName = Gson().fromJson(responseStr, Uploader::class.java).fileName
                                            fileName?.let {
                                                when (type) {
                                                    1 -> {
                                                        // The formData write happens on the network thread;
                                                        // only the status view changes are posted to the UI
                                                        // thread.
                                                        formData["front_image"] = it
                                                        runOnUiThread {
                                                            address_id_card_front_status.setTextColor(ContextCompat.getColor(this@AddressActivity, R.color.tab_bar_text_press))
                                                            address_id_card_front_status.text = getString(R.string.upload_success)
                                                        }
                                                    }
                                                    2 -> {
                                                        formData["back_image"] = it
                                                        runOnUiThread {
                                                            address_id_card_back_status.setTextColor(ContextCompat.getColor(this@AddressActivity, R.color.tab_bar_text_press))
                                                            address_id_card_back_status.text = getString(R.string.upload_success)
                                                        }
                                                    }
                                                }

                                            }
                                        } catch (exception: Exception) {
                                            runOnUiThread {
                                                val statusView = if (type == 1) address_id_card_front_status else address_id_card_back_status
                                                statusView.setTextColor(ContextCompat.getColor(this@AddressActivity, R.color.tab_bar_text_press))
                                                statusView.text = getString(R.string.upload_failure)
                                            }
                                        }
                                    }

                                })
                        // The local preview is shown as soon as the upload is started, before the
                        // server replies. It uses the compressed file, not the original.
                        when (type) {
                            1 -> {
                                ImageLoader.loadLocalImage(it.path, address_id_card_front_img)
                                address_id_card_front_img.visibility = View.VISIBLE
                                address_id_card_front_icon.visibility = View.GONE
                            }
                            2 -> {
                                ImageLoader.loadLocalImage(it.path, address_id_card_back_img)
                                address_id_card_back_img.visibility = View.VISIBLE
                                address_id_card_back_icon.visibility = View.GONE
                            }
                        }

                    }

                }

                // Compression errors have no handling here, so no upload starts for that image.
                override fun onError(error: Throwable?) {
                }

            }).launch()
    }

    /**
     * Only RESULT_OK is handled; a cancelled pick or photo leaves everything as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CONTACT) {
                data?.data?.let {
                    // The contact permission is checked after the pick. When it is missing, the
                    // uri is kept in contactUri and read after the grant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val hasPermission = checkSelfPermission(Manifest.permission.READ_CONTACTS)
                        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), REQUEST_CONTACT)
                            contactUri = it
                        } else {
                            readContactPhone(it)
                        }
                    } else {
                        readContactPhone(it)
                    }
                }
            } else if (requestCode == REQUEST_FRONT_CAMERA) {
                // Camera results are read from PhotoHelper.currentPhotoPath rather than from the
                // returned intent.
                uploadImage(PhotoHelper.currentPhotoPath, 1)
            } else if (requestCode == REQUEST_FRONT_GALLERY) {
                // A gallery result carries a content uri, which is turned into a file path before
                // compression.
                data?.data?.let {
                    uploadImage(PhotoHelper.getRealPathFromUri(this, it), 1)
                }
            } else if (requestCode == REQUEST_BACK_CAMERA) {
                uploadImage(PhotoHelper.currentPhotoPath, 2)
            } else if (requestCode == REQUEST_BACK_GALLERY) {
                data?.data?.let {
                    uploadImage(PhotoHelper.getRealPathFromUri(this, it), 2)
                }
            }
        }
    }

    /**
     * Looks up the picked contact's _ID, then queries that contact's phone rows. The loop keeps
     * overwriting phoneNumber, so with several numbers the last row wins, and with none the field
     * is set to "". Dashes and spaces are removed; for example, "12-34 56" becomes "123456".
     */
    private fun readContactPhone(uri: Uri):String {
        val contactCursor = contentResolver.query(uri, null, null, null, null)
        contactCursor.moveToFirst()
        val columnIndex = contactCursor.getColumnIndex(ContactsContract.Contacts._ID)
        val contactId = contactCursor.getString(columnIndex)
        val phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = $contactId", null, null)
        var phoneNumber = ""
        while (phoneCursor.moveToNext()) {
            phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
        }
        phoneNumber = phoneNumber.replace("-", "").replace(" ", "")
        address_phone_number.setText(phoneNumber)
        return phoneNumber
    }

    /**
     * Each request above asks for exactly one permission, so only the first grant result is read.
     * A grant reopens the camera or gallery that was requested, under the same request code; a
     * camera grant first asks for storage while that is still missing. A cancelled request gives
     * empty results, which count as a denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_BACK_CAMERA) {
            if (!(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                ToastUtil.showToast(this, "Permission Denied!")
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_BACK_CAMERA)
            } else {
                PhotoHelper.startCamera(this, REQUEST_BACK_CAMERA)
            }
        } else if (requestCode == REQUEST_FRONT_CAMERA) {
            if (!(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                ToastUtil.showToast(this, "Permission Denied!")
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_FRONT_CAMERA)
            } else {
                PhotoHelper.startCamera(this, REQUEST_FRONT_CAMERA)
            }
        } else if (requestCode == REQUEST_BACK_GALLERY) {
            if (!(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                ToastUtil.showToast(this, "Permission Denied!")
            } else {
                PhotoHelper.startGalleryPick(this, REQUEST_BACK_GALLERY)
            }
        } else if (requestCode == REQUEST_FRONT_GALLERY) {
            if (!(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                ToastUtil.showToast(this, "Permission Denied!")
            } else {
                PhotoHelper.startGalleryPick(this, REQUEST_FRONT_GALLERY)
            }
        } else if (requestCode == REQUEST_CONTACT) {
            // A grant reads the uri saved in onActivityResult. When contactUri is null, nothing
            // happens.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                contactUri?.let { readContactPhone(it) }
            } else {
                ToastUtil.showToast(this, getString(R.string.request_contact_permission))
            }
        } else {
            // Request codes not defined here are passed to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Drops the sheet reference; the next card tap builds a new AlertView.
     */
    override fun onPause() {
        super.onPause()
        actionSheet = null
    }

    /**
     * Clears the shared address, so a later launch creates a new address unless the caller sets
     * currentAddress again.
     */
    override fun onDestroy() {
        super.onDestroy()
        currentAddress = null
    }

    /**
     * Callers set currentAddress before starting this activity to edit an address. initViews and
     * onClick read it, and onDestroy resets it to null.
     */
    companion object {
        var currentAddress: Address? = null
    }

}
