package com.ixdador.dashboard

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.util.Log
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.ixdador.R
import com.norvalia.BeansLib.ResponseString
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import org.json.JSONObject

class PGCMNActivity : BaseActivity() {

    lateinit var etMob: EditText
    lateinit var etRemarks: EditText
    lateinit var etAMT: EditText
    lateinit var btnSubmit: Button
    var SPTP: String? = ""
    private var countDownTimer: CountDownTimer? = null
    private var strUPI: String = ""

    var counterTimer = MutableLiveData<String>()

    var amount: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pgcmnactivity)
        SPTP = ""
        SPTP = intent.getStringExtra("SPTP")
        if (SPTP.isNullOrEmpty()) {
            Toast.makeText(this, "Invalid Service Provider ID", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        val actionBar = checkNotNull(supportActionBar)
        actionBar.setBackgroundDrawable(
            ColorDrawable(
                this.getColor(
                    com.norvalia.R.color.statusBarColor
                )
            )
        )
        actionBar.setTitle(
            Html.fromHtml(
                "<font color='#FFFFFF'>" + resources.getString(com.norvalia.R.string.scanandpay) + "</font>"
            )
        )
        etMob = findViewById(R.id.et_mob)
        etAMT = findViewById(R.id.amount_et)
        etRemarks = findViewById(R.id.et_remarks)
        btnSubmit = findViewById(R.id.btn_submit)

        btnSubmit.setOnClickListener {
            if (etMob.text.toString().trim().isEmpty()) {
                toastValidationMessage(
                    this,
                    "Please Provide Mobile Number",
                    com.norvalia.R.drawable.error
                )
                etMob.requestFocus()
                return@setOnClickListener
            } else if (etMob.text.toString().length != 10) {
                toastValidationMessage(
                    this,
                    "Please Provide Valid Mobile Number",
                    com.norvalia.R.drawable.error
                )
                etMob.requestFocus()
                return@setOnClickListener
            } else if (etAMT.text.toString().trim().isEmpty()) {
                toastValidationMessage(
                    this,
                    "Please Provide Amount",
                    com.norvalia.R.drawable.error
                )
                etAMT.requestFocus()
                return@setOnClickListener
            }

            try {
                if ((etAMT.text.toString()).toInt() == 0) {
                    toastValidationMessage(
                        this,
                        "Please Provide Valid Amount",
                        com.norvalia.R.drawable.error
                    )
                    etAMT.requestFocus()
                    return@setOnClickListener
                }
            } catch (ex: Exception) {
                toastValidationMessage(
                    this,
                    "Please Provide Valid Amount",
                    com.norvalia.R.drawable.error
                )
                etAMT.requestFocus()
                return@setOnClickListener
            }

            amount = etAMT.text.toString().trim()

            ResponseString.messageBody.setValue(null)

            if (ResponseString.getDMR() == 2) {
                walletSelection(this, arrayOf("Regular Wallet", "DMR Wallet")) { selection ->
                    initPayment(selection)
                }
            } else {
                initPayment(1)
            }
        }
        ResponseString.isExpired.setValue(false)
        ResponseString.isExpired.observe(this) {
            if (it) {
                stopCountDown(false)

            }
        }

        ResponseString.messageBody.observe(this) { msgBody ->
            msgBody?.let {
                if (it.isEmpty()) return@let

                if (amount.isNotEmpty()) {
                    // a sum in the message, such as "120" or "120.00", equal to the amount
                    if (Regex("\\d[\\d,]*(\\.\\d+)?").findAll(it)
                            .any { sum -> sum.value.replace(",", "").toDouble() == amount.toDouble() })
                        stopCountDown(true)
                }
            }
        }
    }

    fun initPayment(selection: Int) {
        val strMobile = etMob.text.toString().trim()
        val amt = etAMT.text.toString().trim()
        val rm = etRemarks.text.toString().trim()
        try {
            if (!isInternetConnected(this)) {
                toastValidationMessage(
                    this,
                    resources.getString(R.string.checkinternet),
                    com.norvalia.R.drawable.error

                )
                return
            } else {
                showProgressDialog(this)

                val mobKey = ResponseString.getMobno().trim { it <= ' ' }

                val pwdKey = ResponseString.getSmspwd().trim { it <= ' ' }

                val sdata = "<MRREQ>" +
                        "<REQTYPE>PGCTR</REQTYPE>" +
                        "<MOBILENO>" + mobKey + "</MOBILENO>" +
                        "<SMSPWD>" + pwdKey + "</SMSPWD>" +
                        "<CM>" + strMobile + "</CM>" +
                        "<AMT>" + amt + "</AMT>" +
                        "<WT>" + selection + "</WT>" +
                        "<SPTP>" + SPTP + "</SPTP>" +
                        "<LT>" + ResponseString.getLattitude() + "</LT>" +
                        "<LG>" + ResponseString.getLongitude() + "</LG>" +
                        "<RM>" + rm + "</RM>" +
                        "<TMOD>APP</TMOD>" +
                        "<REQP1>ANDROID</REQP1>" +
                        "<REQP2></REQP2>" +
                        "</MRREQ>"

                val sRequest = soapRequestdata(sdata, "PGCMN_TransactionRequest")
                AndroidNetworking.post("https://www.payservice.example/mRechargewsa/AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(sRequest!!.toByteArray())
                    .setTag("PGCMN_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(object : StringRequestListener {
                        override fun onResponse(response: String?) {
                            if (response!!.isNotEmpty()) {
                                try {
                                    val ResponseObject = JSONObject(
                                        response.substring(
                                            response.indexOf("{"),
                                            response.lastIndexOf("}") + 1
                                        )
                                    )

                                    if (ResponseObject.has("MRRESP")) {
                                        handleResponse(
                                            ResponseObject.getJSONObject("MRRESP"),
                                            selection
                                        )
                                    }
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                    toastValidationMessage(
                                        this@PGCMNActivity,
                                        resources.getString(R.string.error_occured),
                                        com.norvalia.R.drawable.error
                                    )
                                }
                            }
                            closeProgressDialog()
                        }


                        override fun onError(anError: ANError) {
                            if (anError.errorCode != 0) {
                                Log.d(
                                    "APP_TAG-->",
                                    anError.errorCode.toString() + "-" + anError.errorBody + "-" + anError.errorDetail
                                )
                            } else {
                                Log.d("APP_TAG-->", anError.errorDetail)
                            }
                            closeProgressDialog()
                            toastValidationMessage(
                                this@PGCMNActivity,
                                resources.getString(R.string.error_occured),
                                com.norvalia.R.drawable.error
                            )
                        }
                    })
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun handleResponse(responseObject: JSONObject, selection: Int) {
        val stcode = responseObject.getInt("STCODE")
        closeProgressDialog()

        if (stcode == 0) {
            etMob.text.clear()
            etAMT.text.clear()
            etRemarks.text.clear()
            etMob.requestFocus()

            if (getPGType(SPTP) == PGTYPE.DB_QR) {

                val qrDetails = responseObject.getJSONObject("STMSG")

                val QRC = qrDetails.getString("QRC")
                val URL = qrDetails.getString("UPI")
                val TTL = qrDetails.getString("EXP")
                // "$$" stands for "&" in the returned UPI link
                strUPI = URL.replace("$\$", "&")

                showQrBottomSheetDialog(this,QRC, TTL)


            } else {

                toastValidationMessage(
                    this,
                    "Invalid Service Provider ID",
                    com.norvalia.R.drawable.error
                )
            }
        } else {
            toastValidationMessage(
                this,
                responseObject.getString("STMSG"),
                com.norvalia.R.drawable.error
            )
        }
    }

    fun getPGType(SPTP: String?): PGTYPE {
        when (SPTP) {
            "1", "3" -> {
                return PGTYPE.DB_QR
            }

            else -> {
                return PGTYPE.PAYU_PG
            }
        }
    }

    enum class PGTYPE {
        DB_QR,
        PAYU_PG
    }

    fun showQrBottomSheetDialog(activity: AppCompatActivity, qrText: String, timer: String) {
        val dialog = BottomSheetDialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.dialog_qr_code)

        val bottomSheet =
            dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.isHideable = false
        }

        // Views
        val imgQr = dialog.findViewById<ImageView>(R.id.ivQr)
        val tvCountdown = dialog.findViewById<TextView>(R.id.tvCountdown)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        val btnUPI = dialog.findViewById<Button>(R.id.btnUPI)

        imgQr?.setImageBitmap(decodeBase64(qrText))

        val countdownObserver = Observer<String> { remainingTime ->
            if (remainingTime == "00:00") {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
            tvCountdown?.text = remainingTime
        }
        counterTimer.observeForever(countdownObserver)
        dialog.setOnDismissListener { counterTimer.removeObserver(countdownObserver) }

        val durationInMinutes = Integer.parseInt(timer)
        startCountdown(durationInMinutes.toLong() * 60 * 1000)

        // The back key is swallowed while the QR code is shown
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                true
            } else false
        }

        btnCancel?.setOnClickListener {
            stopCountDown(false)
            dialog.dismiss()
        }

        btnUPI?.setOnClickListener {
            if(strUPI.isEmpty()) {
                toastValidationMessage(
                    this,
                    "UPI url not found",
                    com.norvalia.R.drawable.error
                )
                return@setOnClickListener
            }

            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(strUPI)
            startActivity(Intent.createChooser(intent, "Pay with..."))
        }

        dialog.show()
    }

    private fun startCountdown(timerInMilly: Long) {

        ResponseString.setIsExpired(false)
        ResponseString.messageBody.setValue("")

        countDownTimer = object : CountDownTimer(timerInMilly, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val minutes = (millisUntilFinished / 1000).toInt() / 60
                val seconds = (millisUntilFinished / 1000).toInt() % 60
                val timeFormatted = String.format("%02d:%02d", minutes, seconds)

                counterTimer.postValue(timeFormatted)
            }

            override fun onFinish() {
                ResponseString.setIsExpired(true)
            }
        }.start()
    }

    fun stopCountDown(isPaid: Boolean) {

        countDownTimer?.let {
            it.cancel()
            countDownTimer = null

            if (isPaid) {
                toastValidationMessage(
                    this,
                   "Rs. $amount Transaction Completed Successfully",
                    com.norvalia.R.drawable.success
                )
            } else
                cancelPayment()
        }

        counterTimer.postValue("00:00")
        ResponseString.isExpired.setValue(false)
        ResponseString.messageBody.setValue(null)
    }

    fun cancelPayment() {
        try {
            if (!isInternetConnected(this)) {
                toastValidationMessage(
                    this,
                    resources.getString(R.string.checkinternet),
                    com.norvalia.R.drawable.error
                )
                return
            } else {
                showProgressDialog(this)

                val mobKey = ResponseString.getMobno().trim { it <= ' ' }

                val pwdKey = ResponseString.getSmspwd().trim { it <= ' ' }

                val sdata = "<MRREQ>" +
                        "<REQTYPE>PGCTC</REQTYPE>" +
                        "<MOBILENO>" + mobKey + "</MOBILENO>" +
                        "<SMSPWD>" + pwdKey + "</SMSPWD>" +
                        "<TID>1</TID>" +
                        "<TMOD>APP</TMOD>" +
                        "</MRREQ>"


                val sRequest = soapRequestdata(sdata, "PGCMN_TransactionCancel")
                AndroidNetworking.post("https://www.payservice.example/mRechargewsa/AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(sRequest!!.toByteArray())
                    .setTag("PGCMN_TransactionCancel")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(object : StringRequestListener {
                        override fun onResponse(response: String?) {
                            if (response!!.isNotEmpty()) {
                                try {
                                    val ResponseObject = JSONObject(
                                        response.substring(
                                            response.indexOf("{"),
                                            response.lastIndexOf("}") + 1
                                        )
                                    )

                                    if (ResponseObject.has("MRRESP")) {
                                        toastValidationMessage(
                                            this@PGCMNActivity,
                                            "Transaction Cancelled",
                                            com.norvalia.R.drawable.error
                                        )
                                    }
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                    toastValidationMessage(
                                        this@PGCMNActivity,
                                        resources.getString(R.string.error_occured),
                                        com.norvalia.R.drawable.error
                                    )
                                }
                            }
                            closeProgressDialog()
                        }


                        override fun onError(anError: ANError) {
                            if (anError.errorCode != 0) {
                                Log.d(
                                    "APP_TAG-->",
                                    anError.errorCode.toString() + "-" + anError.errorBody + "-" + anError.errorDetail
                                )
                            } else {
                                Log.d("APP_TAG-->", anError.errorDetail)
                            }
                            closeProgressDialog()
                            toastValidationMessage(
                                this@PGCMNActivity,
                                resources.getString(R.string.error_occured),
                                com.norvalia.R.drawable.error
                            )
                        }
                    })
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
