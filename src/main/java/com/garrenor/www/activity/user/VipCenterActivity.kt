/*
 * Collects a VIP membership application on one screen and posts it to the server. A receipt photo
 * comes from the camera or the gallery through an action sheet. Runtime permission requests come
 * back through onRequestPermissionsResult, and onActivityResult hands the file path to
 * uploadImage, which compresses the picture with Luban and uploads it. A successful upload stores
 * the returned file name in shoppingListImage, and submit refuses to send until that name and four
 * other required values are filled. Network replies arrive on OkHttp threads, so each UI change
 * they cause is posted with runOnUiThread.
 */
package com.garrenor.www.activity.user

import android.Manifest.permission
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppConfig
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.AppStorage
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.KeyboardHelper
import com.garrenor.www.helper.PhotoHelper
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Status
import com.garrenor.www.model.Uploader
import com.garrenor.www.widget.EditTextWithDelete
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.jetbrains.anko.textColor

class VipCenterActivity : BaseActivity() {

    /**
     * Holds the receipt photo sheet, replaced by a fresh AlertView on each tap of the receipt
     * area.
     */
    private var actionSheet: AlertView? = null
    /**
     * Serves both as the camera activity request code and as the permission request code for
     * CAMERA and WRITE_EXTERNAL_STORAGE, so results of either kind land in the camera branches
     * below.
     */
    private val cameraRequestCode = 1001       // 相机请求码
    /**
     * Used likewise for the gallery pick and for the READ_EXTERNAL_STORAGE request.
     */
    private val galleryRequestCode = 1002      // 相册请求码
    /**
     * Server-side file name of the uploaded receipt. It stays empty until an upload reply carries
     * a fileName, and the submit check treats empty as missing.
     */
    private var shoppingListImage = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_vip_center
    }

    override fun initViews() {
        findViewById<TextView>(AppResources.ViewId.nav_back_title).text = getString(R.string.personal_vip_centre)
        // Back just finishes the activity, so any unsent input is dropped.
        findViewById<ImageButton>(AppResources.ViewId.nav_back_btn).setOnClickListener {
            finish()
        }

        hideKeyboardOnTouch()

        // Index 0 of the sheet takes a photo and index 1 picks one from the gallery; any other
        // index falls through the when and does nothing.
        findViewById<FrameLayout>(AppResources.ViewId.vip_center_shopping_list_layout).setOnClickListener {
            actionSheet = AlertView(resources.getString(R.string.vip_center_shopping_list),
                    null,
                    resources.getString(R.string.cancel),
                    null,
                    arrayOf(resources.getString(R.string.take_photo),
                            resources.getString(R.string.select_photo)),
                    this,
                    AlertView.Style.ActionSheet,
                    OnItemClickListener { _, which ->
                        when (which) {
                            // On API 23 and up, permissions are asked one at a time: CAMERA first,
                            // then WRITE_EXTERNAL_STORAGE. The camera starts only once both are
                            // held, and a grant resumes the flow in onRequestPermissionsResult.
                            // Below API 23 the camera starts directly.
                            0 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (ContextCompat.checkSelfPermission(this, permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(this, arrayOf<String>(permission.CAMERA), cameraRequestCode)
                                } else if (ContextCompat.checkSelfPermission(this@VipCenterActivity, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(this, arrayOf<String>(permission.WRITE_EXTERNAL_STORAGE), cameraRequestCode)
                                } else {
                                    PhotoHelper.startCamera(this, cameraRequestCode)
                                }
                            } else {
                                PhotoHelper.startCamera(this, cameraRequestCode)
                            }
                            // The gallery branch checks READ_EXTERNAL_STORAGE without any API
                            // level test.
                            1 -> if (ContextCompat.checkSelfPermission(this, permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(this, arrayOf<String>(permission.READ_EXTERNAL_STORAGE), galleryRequestCode)
                            } else {
                                PhotoHelper.startGalleryPick(this, galleryRequestCode)
                            }
                        }
                    })
            actionSheet?.show()
        }

        // Opens a month-only picker and writes the chosen month into the same TextView that submit
        // reads as birth_month.
        findViewById<TextView>(AppResources.ViewId.vip_center_born_month_edit).setOnClickListener {
            val now = Calendar.getInstance()
            val minD = Calendar.getInstance()
            // Calendar is lenient here, so month 0 with day 0 rolls back to 31 December 2017,
            // while the time of day is kept from the current instant.
            minD.set(2018, 0, 0)
            val maxD = Calendar.getInstance()
            // Month 12 means January 2019, and day 0 rolls that back to 31 December 2018, so the
            // allowed range covers every month of 2018.
            maxD.set(2018, 12, 0)
            com.bigkoo.pickerview.TimePickerView.Builder(this, object : com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    date?.let {
                        // The "MM" pattern keeps only a two-digit month, so March becomes "03" and
                        // the year and day of the picked date are discarded.
                        val sdf = SimpleDateFormat("MM")
                        DebugLog.log(TAG, "" + sdf.format(date))
                        findViewById<TextView>(AppResources.ViewId.vip_center_born_month_edit).text = sdf.format(date)
                    }
                }
            }).setType(booleanArrayOf(false, true, false, false, false, false)) // only the month column is shown
                    .setLabel("", "", "", "", "", "")
                    .isCenterLabel(false)
                    .setDividerColor(Color.DKGRAY)
                    .setContentSize(21)
                    .setDate(now)
                    .setRangDate(minD, maxD)
                    .setDecorView(null as ViewGroup?)
                    .build()
                    .show()
        }

        findViewById<TextView>(AppResources.ViewId.vip_center_agreement).setOnClickListener {
            ActivityNavigator.startActivity(this, VipAgreementActivity::class.java)
        }

        // The year comes from six fixed ranges. The label goes to the visible edit view and the
        // index goes to vip_center_born_year_val, so picking "1970-1979" stores "3".
        findViewById<TextView>(AppResources.ViewId.vip_center_born_year_edit).setOnClickListener {
            val years = arrayOf("1950前", "1950-1959", "1960-1969", "1970-1979", "1980-1989", "1990後")
            val actionSheet = AlertView(resources.getString(R.string.vip_center_born_year),
                    null,
                    resources.getString(R.string.cancel),
                    null,
                    years,
                    this,
                    AlertView.Style.ActionSheet,
                    OnItemClickListener { _, which ->
                        if (which >= 0) {
                            // Negative indices are skipped, so only a real pick changes either
                            // view.
                            findViewById<TextView>(AppResources.ViewId.vip_center_born_year_edit).text = years[which]
                            // the selected index is what gets submitted as birth_year
                            findViewById<TextView>(AppResources.ViewId.vip_center_born_year_val).text = which.toString()
                        }
                    })
            actionSheet.show()
        }


        // Submit reads every field fresh from the views at tap time; nothing is cached between
        // taps.
        findViewById<Button>(AppResources.ViewId.vip_center_submit_btn).setOnClickListener {

            val fullName = findViewById<EditTextWithDelete>(AppResources.ViewId.vip_center_name_edit).text.trim().toString()
            val birthMonth = findViewById<TextView>(AppResources.ViewId.vip_center_born_month_edit).text.trim().toString()
            val birthYear = findViewById<TextView>(AppResources.ViewId.vip_center_born_year_val).text.trim().toString()
            val phone = findViewById<EditTextWithDelete>(AppResources.ViewId.vip_center_tel_phone_edit).text.trim().toString()
            val image = shoppingListImage

            // Full name, birth month, birth year value, phone and the uploaded receipt name are
            // required. English name, email, address, WeChat and Facebook may go out as empty
            // strings.
            if (fullName.isNotEmpty() && birthMonth.isNotEmpty() && birthYear.isNotEmpty() && phone.isNotEmpty() && image.isNotEmpty()) {

                val enName = findViewById<EditTextWithDelete>(AppResources.ViewId.vip_center_name_en_edit).text.trim().toString()
                val email = findViewById<EditTextWithDelete>(AppResources.ViewId.vip_center_email_edit).text.trim().toString()
                val address = findViewById<EditTextWithDelete>(AppResources.ViewId.vip_center_address_edit).text.trim().toString()
                // A checked male button gives 1, and any other state, including neither button
                // checked, gives 2; WhatsApp likewise gives 1 when checked and 0 otherwise.
                val sex = if (findViewById<RadioButton>(AppResources.ViewId.vip_center_sex_male_rb).isChecked) 1 else 2
                val whatsApp = if (findViewById<RadioButton>(AppResources.ViewId.vip_center_whatsapp_use_rb).isChecked) 1 else 0
                val wechat = findViewById<EditTextWithDelete>(AppResources.ViewId.vip_center_wechat_edit).text.trim().toString()
                val facebook = findViewById<EditTextWithDelete>(AppResources.ViewId.vip_center_facebook_edit).text.trim().toString()

                // sex and whats_app go in as Int and the rest as String, so the map is inferred as
                // Map<String, Any>.
                val params = mapOf("full_name" to fullName,
                        "eg_name" to enName,
                        "birth_month" to birthMonth,
                        "birth_year" to birthYear,
                        "address" to address,
                        "whats_app" to whatsApp,
                        "wechat" to wechat,
                        "facebook" to facebook,
                        "image" to image,
                        "sex" to sex,
                        "phone" to phone,
                        "email" to email)
                // The reply decides between a success toast that closes the screen and a failure
                // toast that keeps the form.
                ApiClient.post(ApiUrls.applyUrl,
                        params,
                        null,
                        object : okhttp3.Callback {
                            // OkHttp invokes these callbacks off the main thread, hence the
                            // runOnUiThread around each toast.
                            override fun onFailure(call: okhttp3.Call?, e: IOException?) {
                                runOnUiThread {
                                    ToastUtil.showToast(this@VipCenterActivity, getString(R.string.network_error))
                                }
                            }

                            override fun onResponse(call: okhttp3.Call?, response: okhttp3.Response?) {
                                try {
                                    val jsonData = response?.body()?.string()
                                    // Parsed here, so an empty or malformed body ends in the catch.
                                    val status = com.google.gson.Gson().fromJson(jsonData, Status::class.java).status
                                    runOnUiThread {
                                        // Only a status equal to AppConfig.codeSuccess closes the
                                        // screen; any other status leaves the filled form in place
                                        // for another try.
                                        if (status == AppConfig.codeSuccess) {
                                            ToastUtil.showToast(this@VipCenterActivity, getString(R.string.save_success))
                                            finish()
                                        } else {
                                            ToastUtil.showToast(this@VipCenterActivity, getString(R.string.save_failure))
                                        }
                                    }
                                } catch (e: Exception) {
                                    runOnUiThread {
                                        ToastUtil.showToast(this@VipCenterActivity, getString(R.string.save_failure))
                                    }
                                }
                            }
                        })
            } else {
                ToastUtil.showToast(this, getString(R.string.vip_center_null))
            }
        }
        KeyboardHelper.init(this)
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera or gallery leaves the earlier receipt state
     * untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == cameraRequestCode) {
                // In the camera branch the path is taken from PhotoHelper.currentPhotoPath; the
                // returned intent is not read.
                uploadImage(PhotoHelper.currentPhotoPath)
            } else if (requestCode == galleryRequestCode) {
                if (data != null) {
                    // A gallery result with no data or no Uri is ignored.
                    val uri = data.data
                    if (uri != null) {
                        uploadImage(PhotoHelper.getRealPathFromUri(this, uri))
                    }
                }
            }
        }
    }

    /**
     * Compresses the picture into AppStorage.imageDir, uploads the compressed file with a
     * token-enabled client, and shows a local preview.
     */
    private fun uploadImage(path: String) {
        // With ignoreBy(100), Luban leaves images under 100 KB uncompressed.
        Luban.with(this).load(path)
                .ignoreBy(100)
                .setTargetDir(AppStorage.imageDir)
                .setCompressListener(object : OnCompressListener {
                    // The uploading text shown here stays until the upload reply replaces it with
                    // success or failure text.
                    override fun onStart() {
                        findViewById<TextView>(AppResources.ViewId.vip_center_shopping_list_tips).text = resources.getString(R.string.uploading)
                    }

                    override fun onError(e: Throwable?) {}

                    override fun onSuccess(file: File?) {
                        // A null file from Luban ends the flow here, with no upload and no
                        // preview.
                        file?.let {
                            ApiClient.enableToken().uploadFile(ApiUrls.receiptUploadUrl,
                                    mapOf("file" to it),
                                    null,
                                    object : okhttp3.Callback {
                                        override fun onFailure(call: okhttp3.Call?, e: IOException?) {
                                            runOnUiThread {
                                                ToastUtil.showToast(this@VipCenterActivity, getString(R.string.network_error))
                                            }
                                        }

                                        override fun onResponse(call: okhttp3.Call?, response: okhttp3.Response?) {
                                            try {
                                                val body = response?.body()?.string()
                                                DebugLog.log(TAG, "" + body)
                                                // Only a reply whose fileName is non-null stores the
                                                // name and marks success; a null fileName leaves the
                                                // tips text unchanged. A parse failure shows the
                                                // failure text instead.
                                                val uploader = com.google.gson.Gson().fromJson(body, Uploader::class.java)
                                                uploader.fileName?.let {
                                                    runOnUiThread {
                                                        shoppingListImage = it
                                                        findViewById<TextView>(AppResources.ViewId.vip_center_shopping_list_tips).textColor = ContextCompat.getColor(this@VipCenterActivity, R.color.tab_bar_text_press)
                                                        findViewById<TextView>(AppResources.ViewId.vip_center_shopping_list_tips).text = resources.getString(R.string.upload_success)
                                                    }
                                                }
                                            } catch (e: Exception) {
                                                runOnUiThread {
                                                    findViewById<TextView>(AppResources.ViewId.vip_center_shopping_list_tips).textColor = ContextCompat.getColor(this@VipCenterActivity, R.color.tab_bar_text_press)
                                                    findViewById<TextView>(AppResources.ViewId.vip_center_shopping_list_tips).text = resources.getString(R.string.upload_failure)
                                                }
                                            }
                                        }
                                    })

                            // The preview comes from the local compressed file right after the
                            // upload is started, before the server answers, and the placeholder
                            // icon is hidden.
                            ImageLoader.loadLocalImage(it.path, findViewById(AppResources.ViewId.vip_center_shopping_list_img))
                            findViewById<ImageView>(AppResources.ViewId.vip_center_shopping_list_img).visibility = View.VISIBLE
                            findViewById<ImageView>(AppResources.ViewId.vip_center_shopping_list_icon).visibility = View.GONE
                        }
                    }
                }).launch()
    }

    /**
     * These presenter hooks are empty because this screen calls ApiClient directly and does not
     * route replies through ResponseCallback.
     */
    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onFailure(e: IOException?) {

            }

            override fun onSuccess(type: Any, result: String?) {

            }
        }
    }

    override fun bindPresenter(callback: ResponseCallback) {

    }

    /**
     * Clicks are wired with separate listeners in initViews, so this handler does nothing.
     */
    override fun onClick(v: View?) {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The activity request codes double as permission request codes, so a grant here resumes
        // the action the user picked in the sheet. A cancelled request gives empty results, which
        // count as a denial.
        if (requestCode == cameraRequestCode) {
            // WRITE_EXTERNAL_STORAGE is re-checked after each grant, so this branch runs twice in
            // a row: first for the CAMERA reply, which asks for storage, and then for the storage
            // reply, which starts the camera.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A CAMERA grant asks next for WRITE_EXTERNAL_STORAGE, which the photo file needs.
                if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, arrayOf<String>(permission.WRITE_EXTERNAL_STORAGE), cameraRequestCode)
                } else {
                    PhotoHelper.startCamera(this, cameraRequestCode)
                }
            } else {
                // A denial of either permission ends the flow with a toast, and the user must tap
                // the receipt area again.
                ToastUtil.showToast(this, "Permission Denied!")
            }
        } else if (requestCode == galleryRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A READ_EXTERNAL_STORAGE grant opens the gallery at once, picking up the choice
                // the user made in the sheet.
                PhotoHelper.startGalleryPick(this, galleryRequestCode)
            } else {
                ToastUtil.showToast(this, "Permission Denied!")
            }
        }
    }
}
