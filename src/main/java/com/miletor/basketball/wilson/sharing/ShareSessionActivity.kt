/*
 * Shows a session or achievement card drawn by a local HTML page in a WebView, lets the user put a
 * camera photo into it and pick an overlay, and shares a snapshot of the page. onCreate reads the
 * intent extras and loads the page. When the page finishes loading, the strings, player and
 * session are pushed in as JavaScript globals, and the page's overlay names become buttons through
 * drawSegControl. A tap on the WebView calls takePicture, which either asks for missing
 * permissions or starts the camera writing into `image`. onActivityResult then sends that picture
 * to the page, and `image` survives recreation through onSaveInstanceState and onCreate.
 */
package com.miletor.basketball.wilson.sharing

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.content.ComponentName
import android.net.Uri
import android.provider.MediaStore
import android.content.pm.LabeledIntent
import java.io.File
import java.util.HashMap

import com.miletor.basketball.wilson.AbstractActivityWithActionBar
import com.miletor.basketball.wilson.ContentResolvingWebViewClient
import com.miletor.basketball.wilson.R
import com.miletor.basketball.wilson.WilsonApplication
import com.miletor.shared.json.JsonSerializer
import com.miletor.shared.model.Achievement
import com.miletor.shared.model.Session
import com.miletor.shared.util.ResourceHelper

import unnamed.bitmapAsBase64
import unnamed.createImageFile
import unnamed.decodeBitmapFromFile
import unnamed.dumpAsPic
import unnamed.getImageUri
import unnamed.setTintColor
import unnamed.viewById

/**
 * Implements the permissions callback so that the answers to both SHARE_SESSION_PERMISSIONS
 * requests come back to onRequestPermissionsResult.
 */
class ShareSessionActivity : AbstractActivityWithActionBar(), ActivityCompat.OnRequestPermissionsResultCallback
{
    companion object
    {
        // One request code is shared by the request in onCreate and the one in takePicture, and
        // onRequestPermissionsResult handles only this code.
        const val SHARE_SESSION_PERMISSIONS = 5
        private val TAG = ShareSessionActivity::class.java.simpleName
        // Only REQUEST_IMAGE_CAPTURE is passed to startActivityForResult here, and
        // onActivityResult decodes the photo only for this code together with RESULT_OK.
        private var REQUEST_IMAGE_CAPTURE = 1
        private var REQUEST_SEND_ACTION = 2
        private var REQUEST_SHARING_APP = 3
    }

    // These are read from the application when the object is constructed, before onCreate.
    // currentPlayer is fetched once, so later queries and the player JSON use the player that was
    // current at that point.
    val eventService = WilsonApplication.getEventService()
    val persistenceService = WilsonApplication.getPersistenceService()
    val fonts = WilsonApplication.getFonts()
    val currentPlayer = WilsonApplication.getPersistenceService().getCurrentPlayer()

    // Set by takePicture just before the camera starts and read back in onActivityResult with
    // `!!`. It stays null until a picture has been requested.
    var image: File? = null
    // With type "achievement" this is an achievement identifier; for any other type, including
    // null, it is used as the key for loading a Session.
    var param: String? = null
    var type: String? = null
    var webView: WebView? = null
    // Maps each overlay name to its button. If a name repeats, the map keeps only the newer
    // button, while both buttons stay in the layout.
    val btns: MutableMap<String, ImageButton> = HashMap()

    private fun canceled() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun ok() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.actionBarSetup()
        // The picture's file outlives an activity that is made again while the camera is in front.
        image = savedInstanceState?.getSerializable("image") as File?
        val ownerView = this

        // Each extra is copied only when it is present, so param and type stay null otherwise. A
        // value that is not a String throws ClassCastException.
        ownerView.intent.extras.run {
            if (this.get("com.miletor.basketball.wilson.extra.VIEW_PARAM") != null) {
                this@ShareSessionActivity.param = this.get("com.miletor.basketball.wilson.extra.VIEW_PARAM") as String
            }
            if (this.get("com.miletor.basketball.wilson.extra.VIEW_PARAM_TYPE") != null)
                this@ShareSessionActivity.type = this.get("com.miletor.basketball.wilson.extra.VIEW_PARAM_TYPE") as String
        }

        setContentView(R.layout.sharing_activity)

        val wv = findViewById(R.id.sharing_webview) as WebView
        val segControl = viewById(R.id.sharingSegControl) as LinearLayout
        // JavaScript must be on, because every exchange with the page in this class goes through
        // evaluateJavascript.
        wv.settings.run {
            this.allowUniversalAccessFromFileURLs = true
            javaScriptEnabled = true
        }
        wv.webViewClient = object : ContentResolvingWebViewClient(wv, ownerView) {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.d(ContentResolvingWebViewClient.TAG, "finished $url")
                // Only the sharing page triggers the data injection; any other URL that finishes
                // loading is only logged.
                when {
                    url!!.endsWith("sharing/instagram_asset.html") -> {
                        val lang = JsonSerializer.GENERIC.toJson(WilsonApplication.getResourceHelper().getStringResources("sharing"))
                        val player = JsonSerializer.GENERIC.toJson(currentPlayer)
                        // For an achievement, single quotes in param are doubled (O'Neil becomes
                        // 'O''Neil') and the session comes from the first match. first() throws
                        // when no achievement matches.
                        val session = when (this@ShareSessionActivity.type) {
                            "achievement" -> persistenceService.get(Achievement::class.java, "identifier = '${param?.replace("'", "''")}' and player.identifier = '${currentPlayer.identifier}'").first().session
                            else -> persistenceService.get(param, Session::class.java)
                        }
                        val sessionJson = JsonSerializer.GENERIC.toJson(session)

                        Log.d(ShareSessionActivity.TAG, "Session: $sessionJson")
                        Log.d(ShareSessionActivity.TAG, "Player: $player")
                        Log.d(ShareSessionActivity.TAG, "Strings: $lang")
                        // The globals lang, session and player are set before getAvailableOverlays
                        // is asked. The empty callbacks mean the results of these calls are
                        // ignored.
                        wv.evaluateJavascript("tapToChangeShow()") {

                        }
                        wv.evaluateJavascript("lang = $lang;") {

                        }
                        wv.evaluateJavascript("session = $sessionJson;") {

                        }
                        wv.evaluateJavascript("player = $player;") {

                        }
                        // The page returns the overlay names as a quoted, comma-separated string
                        wv.evaluateJavascript("getAvailableOverlays()", {
                            Log.d(ShareSessionActivity.TAG, "Avail overlays: $it")
                            // The result arrives JSON-encoded, for example "\"a,b\"". Dropping the
                            // first and last character gives a,b, which splits into two buttons.
                            // An empty result yields a single call with an empty name.
                            it.substring(1, it.length - 1).split(",").forEach {
                                drawSegControl(segControl, it)
                            }
                        })
                    }
                }
            }
        }
        wv.setBackgroundColor(Color.TRANSPARENT)
        wv.isScrollContainer = false
        wv.isHorizontalScrollBarEnabled = false
        wv.isVerticalScrollBarEnabled = false
        // Each ACTION_UP starts takePicture. Returning false leaves the event unconsumed, so the
        // WebView still receives the touches.
        wv.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_UP -> takePicture()
                }
                return false
            }
        })
        val url = "file:///android_asset/anim/" + "sharing/instagram_asset.html"
        Log.d(TAG, "loading $url")
        wv.loadUrl(url)
        // Stored only after setup, and later callbacks dereference it with `!!`.
        webView = wv

        val button = viewById(R.id.sharing_share_button) as Button
        button.setOnClickListener {
            runOnUiThread {
                val emailIntent = Intent().apply {
                    this.action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, "Just got shots up with the brand new Acme X Basketball. One of the first in the world to use it, just sayin’…\n" +
                            "See it yourself @www.acme.example/X")
                    putExtra(Intent.EXTRA_SUBJECT, "Just got shots up with the brand new Acme X Basketball")
                }

                // The current WebView rendering is written to MediaStore as a new image. The same
                // content URI is then attached to the default intent and to every targeted intent.
                val uri = Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, webView!!.dumpAsPic(),"title","description"))
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
                emailIntent.type = "image/*"

                val imageSendIntent = Intent(Intent.ACTION_SEND).apply { type = "image/*" }

                val openInChooser = Intent.createChooser(emailIntent, "Select app to share")
                val resInfo = packageManager.queryIntentActivities(imageSendIntent, 0)
                val intentList: MutableList<LabeledIntent> = mutableListOf()
                for (ri in resInfo) {
                    val packageName = ri.activityInfo.packageName
                    // Packages are matched by substring. "android.email" is checked first and only
                    // retargets the main intent. A package containing "twitter" is skipped when it
                    // also contains "DM".
                    if (packageName.contains("android.email")) {
                        emailIntent.setPackage(packageName);
                    } else if ((packageName.contains("twitter") && !packageName.contains("DM"))
                            || packageName.contains("mms")
                            || packageName.contains("android.gm")
                            || packageName.contains("instagram")) {
                        // Each matching app gets an intent aimed at its exact activity, so the
                        // chooser opens that component directly.
                        val intent = Intent().apply {
                            setComponent(ComponentName(packageName, ri.activityInfo.name));
                            action = Intent.ACTION_SEND;
                            putExtra(Intent.EXTRA_STREAM, uri);
                            type = "image/*"

                            // The extra text depends on which substring matched. The "android.gm"
                            // branch also adds a subject and changes the type to message/rfc822
                            // while keeping the image stream.
                            if (packageName.contains("twitter")) {
                                putExtra(Intent.EXTRA_TEXT, "Just got shots up with the brand new #AcmeX. How’d I do @AcmeBasktball? #Wxballer #clutch");
                            } else if (packageName.contains("instagram")) {
                                putExtra(Intent.EXTRA_TEXT, "Just got shots up with the brand new #AcmeX. How’d I do @AcmeBasketball? #Wxballer #clutch");
                            } else if (packageName.contains("mms")) {
                                putExtra(Intent.EXTRA_TEXT, "Just got shots up with the brand new Acme X Basketball. One of the first in the world to use it, just sayin’…\n" +
                                        "See it yourself @www.acme.example/X")
                            } else if (packageName.contains("android.gm")) {
                                putExtra(Intent.EXTRA_TEXT, "Just got shots up with the brand new Acme X Basketball. One of the first in the world to use it, just sayin’…\n" +
                                        "See it yourself @www.acme.example/X")
                                putExtra(Intent.EXTRA_SUBJECT, "Just got shots up with the brand new Acme X Basketball")
                                type = "message/rfc822"
                            }
                        }
                        // LabeledIntent carries the app's own label and icon, so the entry looks
                        // like the chooser's other entries.
                        intentList.add(LabeledIntent(intent, packageName, ri.loadLabel(packageManager), ri.icon))
                    }
                }

                // EXTRA_INITIAL_INTENTS puts the targeted intents in the chooser beside its own
                // results for emailIntent.
                openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray())
                startActivity(openInChooser)
            }
        }

        val permissionCheckCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        val permissionCheckStorageRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)

        // The page shows the permissions text only when storage read is denied; a missing camera
        // permission alone does not trigger it.
        if (permissionCheckStorageRead == PackageManager.PERMISSION_DENIED) {
            wv.evaluateJavascript("tapToChangeText(" + getString(R.string.playercard_please_enable_permissions) + ")", {

            })
        }

        // Only permissions that are not yet granted are requested. For example, if camera is
        // granted and storage is denied, only READ_EXTERNAL_STORAGE is asked for.
        val permissions = mutableListOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (permissionCheckStorageRead == PackageManager.PERMISSION_GRANTED) {
            permissions.remove(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        if (permissionCheckCamera == PackageManager.PERMISSION_GRANTED) {
            permissions.remove(Manifest.permission.CAMERA)
        }
        if (!permissions.isEmpty())
            ActivityCompat.requestPermissions(this, permissions.toTypedArray(), SHARE_SESSION_PERMISSIONS)
    }

    // The camera starts only when both permissions are already granted. Otherwise the permissions
    // are requested and the tap does nothing more, so the user has to tap again after granting
    // them.
    private fun takePicture() {
        val permissionCheckCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        val permissionCheckStorageRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)


        val permissions = mutableListOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (permissionCheckStorageRead == PackageManager.PERMISSION_GRANTED) {
            permissions.remove(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        if (permissionCheckCamera == PackageManager.PERMISSION_GRANTED) {
            permissions.remove(Manifest.permission.CAMERA)
        }
        if (!permissions.isEmpty())
            ActivityCompat.requestPermissions(this, permissions.toTypedArray(), Companion.SHARE_SESSION_PERMISSIONS)
        else {
            // `image` is set before the camera starts so that onSaveInstanceState and
            // onActivityResult can see it. EXTRA_OUTPUT has the camera write the full picture to
            // that file.
            image = this.createImageFile()
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).run {
                this.putExtra(MediaStore.EXTRA_OUTPUT, this@ShareSessionActivity.getImageUri(image!!))
                // Ask for the front-facing camera
                this.putExtra("android.intent.extras.CAMERA_FACING", 1)
                startActivityForResult(this, REQUEST_IMAGE_CAPTURE)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so that onCreate can restore the file path if the activity is recreated while the
        // camera is open.
        outState.putSerializable("image", image)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult($requestCode, $resultCode)")
        if (requestCode == REQUEST_SHARING_APP && resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "User selected ${data?.getPackage()}")
        }
        if (requestCode == REQUEST_SEND_ACTION) {
            Log.d(TAG, "User selected ${data?.getPackage()}")
        }
        // Requests other than a successful capture fall through to super. A successful capture is
        // decoded from the file, encoded as PNG at quality 100, passed to the page as a base64
        // string literal, and then the tap prompt is hidden.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "Image capture ok")
            val bm = decodeBitmapFromFile(image!!, 1024)
            val base64 = bitmapAsBase64(bm, Bitmap.CompressFormat.PNG, 100)
            Log.d(TAG, "### Base64 ###\n${base64}\n###")
            webView!!.evaluateJavascript("setPicture('$base64')", {
                Log.d(TAG, "setPicture() -> $it")
            })
            webView!!.evaluateJavascript("tapToChangeHide()", {

            })
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // Builds one overlay button whose drawable is looked up by overlay name. The button is
    // registered in btns before it gets its click listener, so the listener sees every button
    // added up to the time of the click.
    fun drawSegControl(segLayout: LinearLayout?, overlayName: String) {
        val ownerView = this
        val ib = ImageButton(this).apply {
            btns.put(overlayName, this)
            setTintColor(R.color.altmenu_option)
            scaleType = ImageView.ScaleType.FIT_CENTER
            background = ColorDrawable(resources.getColor(R.color.button_circle_grey))
            setImageDrawable(resources.getDrawable(ResourceHelper.getResourceId(overlayName, R.drawable::class.java)))
            // Zero width with weight 1 makes the buttons split the row evenly; with three
            // overlays, each one takes a third.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
        }

        // Highlight the selected overlay button and reset all others
        ib.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                ib.background = ColorDrawable(ownerView.resources.getColor(R.color.button_circle_red))
                // Every other registered button is reset by name, which leaves the clicked button
                // as the only red one.
                btns.filterKeys { it != overlayName }.forEach {
                    it.value.background = ColorDrawable(ownerView.resources.getColor(R.color.button_circle_grey))
                }
                webView!!.evaluateJavascript("setOverlay('$overlayName')", {

                })
            }
        })

        // `!!` throws if no layout is passed in.
        segLayout!!.addView(ib)
    }

    // Only the storage answer matters here. indexOf returns -1 when storage was already granted
    // and not requested, and the camera answer is ignored, so the page text changes only when
    // storage is newly granted.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            Companion.SHARE_SESSION_PERMISSIONS -> {
                val index = permissions.indexOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                if (index >= 0 && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    webView!!.evaluateJavascript("tapToChangeText(" + getString(R.string.playercard_tap_to_change_photo) + ")", {

                    })
                }
            }
        }
    }
}
