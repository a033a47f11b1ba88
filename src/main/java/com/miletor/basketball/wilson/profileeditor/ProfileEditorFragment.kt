/*
 * Edits a player profile in an Android fragment: name, jersey number, email, password, photo,
 * gender, date of birth, height and consent are shown from a ProfileEditorDelegate.ProfileBuilder
 * and written back into it. The text fields reach the builder only when save is pressed, while the
 * consent checkbox, date picker and height picker update it as soon as a value is chosen. Saving
 * runs the builder's validation; on success a non-cancelable modal is shown, a newly chosen photo
 * goes to the delegate and the builder is stored, after which the networking callbacks dismiss the
 * modal and show a result popup. The nested dialog fragments receive their starting value under
 * one shared bundle key and report back through their target fragment. Camera and storage
 * permissions are requested when the view is built and checked again before the photo chooser
 * opens.
 */
package com.miletor.basketball.wilson.profileeditor

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.google.common.collect.ImmutableList
import com.miletor.basketball.wilson.AbstractBaseFragment
import com.miletor.basketball.wilson.R
import com.miletor.shared.model.Identifiable
import com.miletor.shared.services.NetworkingService
import com.miletor.shared.wilson.viewcontroller.ProfileEditorDelegate

import java.io.File
import java.io.FileNotFoundException
import java.text.DateFormat
import java.text.ParseException
import java.util.Date

import org.joda.time.DateTime
import org.joda.time.LocalDate

import unnamed.createImageFile
import unnamed.decodeBitmapFromFile
import unnamed.decodeBitmapFromUri
import unnamed.fontifiedViewById
import unnamed.getImageUri
import unnamed.viewById

/**
 * Acts as its own networking callback and as the listener for the date and height pickers, so
 * those results arrive through the overrides below. Declared open so subclasses can replace
 * modalMessage and doSuccess.
 */
open class ProfileEditorFragment : AbstractBaseFragment(), NetworkingService.Callback,
        DatePickerDialog.OnDateSetListener, HeightPickerDialog.OnHeightSetListener {

    companion object {
        /**
         * With MAXIMUM_AGE, bounds the date picker: the latest selectable birth date is
         * MINIMUM_AGE years before now, the earliest MAXIMUM_AGE years before now.
         */
        private var MINIMUM_AGE = 13
        private var MAXIMUM_AGE = 120
        /**
         * Bundle key under which every picker receives its starting value: a millisecond time for
         * the date, the field text for gender, and the builder height for height.
         */
        private var VALUE_KEY = "value"

        /**
         * The same locale-dependent medium formatter both writes the field and parses it back in
         * getDateOfBirth. If they differ, the round trip fails.
         */
        private val DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM)

        /**
         * Takes feet then inches, so 6 and 2 format as 6'2".
         */
        private var HEIGHT_FORMAT = "%d'%d\""

        /**
         * Turns the builder's stored height into field text by splitting it with Height into feet
         * and inches; onHeightSet goes the other way with inCm, so both directions must agree on
         * the stored unit.
         */
        private fun formatHeight(height: Int): String {
            val footInchHeight = Height(height)
            return String.format(HEIGHT_FORMAT, footInchHeight.feet, footInchHeight.inches)
        }


        /**
         * Request code matched in onActivityResult; results with any other code are passed to the
         * superclass.
         */
        private var REQUEST_IMAGE_CAPTURE = 1
        /**
         * Request code for the permission request made in onCreateView.
         */
        const val PROFILE_EDITOR_PERMISSIONS = 2
    }

    val TAG: String = this.javaClass.simpleName

    /**
     * View references stay null until onCreateView assigns them; later methods dereference them
     * with !!, so those methods must only run while the view exists.
     */
    protected var name: EditText? = null
    protected var jerseyNumber: EditText? = null
    protected var email: EditText? = null
    protected var password: EditText? = null
    protected var reTypePassword: EditText? = null
    protected var profilePhoto: ImageView? = null
    protected var gender: EditText? = null

    protected var dateOfBirthField: EditText? = null
    protected var heightField: EditText? = null
    protected var consentCheckBox: CheckBox? = null

    /**
     * Supplies the builder and receives store and storePhoto; it also carries the networking
     * callback registered in onCreateView.
     */
    protected val delegate: ProfileEditorDelegate = ProfileEditorDelegate.getInstance()

    /**
     * String resource shown in the saving modal; subclasses can override it.
     */
    protected open val modalMessage: Int = R.string.profileeditor_saving

    /**
     * Holds the profile being edited; fetched from the delegate each time the view is created and
     * read by every picker and by the save path.
     */
    protected var builder: ProfileEditorDelegate.ProfileBuilder? = null

    /**
     * Binds the views with their font arrays, wires the listeners, registers the callback, fills
     * the fields from the builder and finally asks for missing permissions. The builder must be
     * fetched before loadPlayerData and before any listener can fire, since all of them use it.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater!!.inflate(R.layout.fragment_profile_editor, container, false)

        builder = delegate.builderInstance()

        v.fontifiedViewById<TextView>(R.id.nameLabel, R.array.profileeditor_label)

        name = v.fontifiedViewById(R.id.name, R.array.profileeditor_input) as EditText
        v.fontifiedViewById<TextView>(R.id.jerseyNumberLabel, R.array.profileeditor_label)
        jerseyNumber = v.fontifiedViewById(R.id.jerseyNumber, R.array.profileeditor_input) as EditText
        v.fontifiedViewById<TextView>(R.id.emailLabel, R.array.profileeditor_label)
        email = v.fontifiedViewById(R.id.email, R.array.profileeditor_input) as EditText
        v.fontifiedViewById<TextView>(R.id.passwordLabel, R.array.profileeditor_label)
        password = v.fontifiedViewById(R.id.password, R.array.profileeditor_input) as EditText
        v.fontifiedViewById<TextView>(R.id.retypePasswordLabel, R.array.profileeditor_label)
        reTypePassword = v.fontifiedViewById(R.id.retypePassword, R.array.profileeditor_input) as EditText
        v.fontifiedViewById<TextView>(R.id.tapToChangeLabel, R.array.profileeditor_tap_to_change_photo)
        v.fontifiedViewById<TextView>(R.id.photoLabel, R.array.profileeditor_label)
        profilePhoto = v.fontifiedViewById(R.id.photo, R.array.profileeditor_input) as ImageView
        v.fontifiedViewById<TextView>(R.id.genderLabel, R.array.profileeditor_label)
        gender = v.fontifiedViewById(R.id.gender, R.array.profileeditor_input) as EditText
        v.fontifiedViewById<TextView>(R.id.dateOfBirthLabel, R.array.profileeditor_label)
        dateOfBirthField = v.fontifiedViewById(R.id.dateOfBirth, R.array.profileeditor_input) as EditText
        v.fontifiedViewById<TextView>(R.id.heightLabel, R.array.profileeditor_label)
        heightField = v.fontifiedViewById(R.id.height, R.array.profileeditor_input) as EditText
        consentCheckBox = v.viewById(R.id.consentCheckBox) as CheckBox
        v.fontifiedViewById<TextView>(R.id.consentLabel, R.array.profileeditor_label)
        // Consent goes into the builder at once, unlike the text fields.
        consentCheckBox!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(b: CompoundButton, c: Boolean) {
                builder!!.setConsent(c)
            }
        })

        v.fontifiedViewById<TextView>(R.id.profileEditorSaveBtn, R.array.button_circle)

        (v.viewById(R.id.profileEditorSaveBtn) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Text fields reach the builder only here; date, height and consent were already
                // stored by their own listeners, so validation sees the whole profile.
                builder!!.setName(name?.text.toString())
                builder!!.setJerseyNumber(jerseyNumber?.text.toString())

                builder!!.setEmail(email?.text.toString())
                builder!!.setGender(gender?.text.toString())
                builder!!.setPassword(password?.text.toString())
                builder!!.setPasswordAgain(reTypePassword?.text.toString())

                editProfile()
            }
        })

        // A focus change alone would not open the picker; forwarding it to the click listener
        // opens the date dialog on the same tap that focuses the field.
        dateOfBirthField!!.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, focused: Boolean) {
                if (focused) view.callOnClick()
            }
        }

        dateOfBirthField!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                pickDate()
            }
        })

        gender!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                pickGender()
            }
        })

        heightField!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                pickHeight()
            }
        })

        profilePhoto!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                dispatchTakePictureIntent()
            }
        })

        // Registered before any save can start so success or failure reaches this fragment;
        // cleared again in onDestroyView.
        delegate.setNetworkingServiceCallback(this)

        loadPlayerData()


        // First check if we have permissions
        // if not, show them nicer message
        val permissionCheckCamera = ContextCompat.checkSelfPermission(this.activity,
                Manifest.permission.CAMERA)
        val permissionCheckStorageRead = ContextCompat.checkSelfPermission(this.activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
        // Without read access dispatchTakePictureIntent opens nothing, so the tap hint is replaced
        // with a request to enable permissions.
        if (permissionCheckStorageRead == PackageManager.PERMISSION_DENIED) {
            val tapToChangeLabel = v.findViewById(R.id.tapToChangeLabel) as TextView
            tapToChangeLabel.text = getString(R.string.playercard_please_enable_permissions)
        }

        // Starts with both permissions and drops each one already granted; with camera granted and
        // storage denied only storage is requested, and with both granted no request is made.
        val permissions = mutableListOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
        )

        if (permissionCheckStorageRead == PackageManager.PERMISSION_GRANTED) {
            permissions.remove(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        if (permissionCheckCamera == PackageManager.PERMISSION_GRANTED) {
            permissions.remove(Manifest.permission.CAMERA)
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this.activity, permissions.toTypedArray(), PROFILE_EDITOR_PERMISSIONS)
        }


        return v
    }

    /**
     * Clearing the callback before the view goes away means the delegate no longer holds this
     * fragment as its callback.
     */
    override fun onDestroyView() {
        delegate.setNetworkingServiceCallback(null)
        super.onDestroyView()
    }

    /**
     * Copies builder values into the views. A missing birth date is written into the builder as 13
     * years before today, while a missing gender only shows the male label in the field and
     * reaches the builder when save copies the field text.
     */
    internal fun loadPlayerData() {
        name!!.setText(builder!!.name)
        jerseyNumber!!.setText(builder!!.jerseyNumber)
        email!!.setText(builder!!.email)

        if (builder!!.dateOfBirth == null) {
            builder!!.setDateOfBirth(LocalDate().minusYears(13).toDate())
        }
        dateOfBirthField!!.setText(DATE_FORMAT.format(builder!!.dateOfBirth))

        gender!!.setText(builder!!.gender ?: getString(R.string.profileeditor_gender_male))

        heightField!!.setText(formatHeight(builder!!.height))

        consentCheckBox!!.setChecked(builder!!.consent)

        setPhoto()
    }

    /**
     * Loads the player card photo from the app's private files by its stored name; a missing file
     * only logs a warning and leaves the current image in place.
     */
    private fun setPhoto() {
        val playerCard = builder?.playerCard
        if (playerCard != null) {
            playerCard.photo?.let {
                try {
                    // use closes the stream once the drawable has read it.
                    setPhoto(activity.openFileInput(it).use { stream ->
                        BitmapDrawable(resources, stream)
                    })
                } catch (e: FileNotFoundException) {
                    Log.w(ProfileEditorFragment::class.java.simpleName, String.format("Could not open photo with path %s", it))
                }
            }
        }
    }

    private fun setPhoto(drawable: BitmapDrawable) {
        profilePhoto!!.setImageDrawable(drawable)
    }

    /**
     * Validation answers through callbacks: each failure shows its error popup and nothing is
     * sent, while success shows the blocking modal, uploads a changed photo and stores the
     * builder.
     */
    internal fun editProfile() {
        builder!!.validate(object : ProfileEditorDelegate.ProfileBuilder.ValidatorCallback {
            override fun jerseyNumberFailed() {
                showPopup(R.string.profileeditor_missing_jersey_number)
            }

            override fun nameFailed() {
                showPopup(R.string.profileeditor_missing_name)
            }

            override fun passwordFailed() {
                showPopup(R.string.profileeditor_missing_password)
            }

            override fun passwordsFailed() {
                showPopup(R.string.profileeditor_password_mismatch)
            }

            override fun success() {
                showModalDialog()
                updatePhoto()
                delegate.store(builder)
            }

            override fun emailFailed() {
                showPopup(R.string.profileeditor_missing_email)
            }
        })
    }

    /**
     * Latest decoded photo, kept until the next successful save.
     */
    private var bitmap: Bitmap? = null
    /**
     * File the camera app writes into; onActivityResult decodes from it when the result carries no
     * data Uri.
     */
    var image : File? = null
    /**
     * Set only by a new picture in onActivityResult and cleared once the photo is sent.
     */
    private var photoChanged = false

    /**
     * Sends the photo only when a new one was chosen, then clears the flag so a second save does
     * not resend the same bitmap.
     */
    private fun updatePhoto() {
        if (photoChanged) {
            delegate.storePhoto(bitmap)
            photoChanged = false
        }
    }

    /**
     * The tag given here is how success and failure find this modal again to dismiss it.
     */
    private fun showModalDialog() {
        val arguments = Bundle()
        arguments.putInt("message", modalMessage)

        val modalDialog = ModalDialogFragment()
        modalDialog.arguments = arguments

        modalDialog.show(fragmentManager, ModalDialogFragment::class.java.simpleName)
    }

    /**
     * Error and result popups share ErrorDialogFragment; message and button text travel as
     * resource ids in its arguments.
     */
    private fun showPopup(messageId: Int) {
        val popup = ErrorDialogFragment()
        val arguments = Bundle()
        arguments.putInt("message", messageId)
        arguments.putInt("button", R.string.profileeditor_okay)
        popup.arguments = arguments
        popup.show(fragmentManager, ErrorDialogFragment::class.java.simpleName)
    }

    /**
     * Seeds the picker from the field text rather than the builder, parsed back through
     * DATE_FORMAT; the target fragment routes the chosen date to onDateSet.
     */
    internal fun pickDate() {
        val datePicker = DateOfBirthDialogFragment()
        val arguments = Bundle()

        val dateOfBirthString = dateOfBirthField!!.text.toString()
        arguments.putLong(VALUE_KEY, getDateOfBirth(dateOfBirthString).time)
        datePicker.arguments = arguments
        datePicker.setTargetFragment(this, 0)


        datePicker.show(fragmentManager, DateOfBirthDialogFragment::class.java.simpleName)
    }

    /**
     * Unparseable text falls back to the current time; the dialog's maxDate then limits what can
     * be picked.
     */
    private fun getDateOfBirth(dateOfBirthString : String) : Date {
        var date: Date
        try {
            date = DATE_FORMAT.parse(dateOfBirthString)
        } catch (e: ParseException) {
            date = Date()
        }
        return date
    }

    internal fun checkFocus(v: View, focused: Boolean) {
    }

    /**
     * Passes the current field text so the dialog can preselect the matching option.
     */
    internal fun pickGender() {
        val genderPicker = GenderPickerDialogFragment()

        val arguments = Bundle()
        arguments.putString(VALUE_KEY, gender!!.text.toString())

        genderPicker.arguments = arguments
        genderPicker.setTargetFragment(this, 0)
        genderPicker.show(fragmentManager, GenderPickerDialogFragment::class.java.simpleName)
    }

    /**
     * The picker starts from the builder height, which the dialog splits into feet and inches.
     */
    internal fun pickHeight() {
        val heightPicker = HeightPickerDialogFragment()

        val arguments = Bundle()
        arguments.putInt(VALUE_KEY, builder!!.height)
        heightPicker.arguments = arguments
        heightPicker.setTargetFragment(this, 0)
        heightPicker.show(fragmentManager, HeightPickerDialogFragment::class.java.simpleName)
    }

    /**
     * Builds a chooser whose main intent picks an image from content and, when the camera is not
     * denied, adds a capture intent as an extra option. Nothing is started if storage read is
     * denied.
     */
    internal fun dispatchTakePictureIntent() {
        val permissionCheckCamera = ContextCompat.checkSelfPermission(this.activity,
               Manifest.permission.CAMERA)
        val permissionCheckStorageRead = ContextCompat.checkSelfPermission(this.activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)

        if (permissionCheckStorageRead != PackageManager.PERMISSION_DENIED) {
            val takePictureIntent = Intent(Intent.ACTION_CHOOSER)

            // PERMISSION TO READ
            if (permissionCheckStorageRead != PackageManager.PERMISSION_DENIED) {
                val pickIntent = Intent(Intent.ACTION_GET_CONTENT, null)
                pickIntent.type = "image/*"
                pickIntent.addCategory(Intent.CATEGORY_OPENABLE)
                takePictureIntent.putExtra(Intent.EXTRA_INTENT, pickIntent)
            }

            // PERMISSION TO USE THE CAMERA
            if (permissionCheckCamera != PackageManager.PERMISSION_DENIED) {
                // only with camera access we create a new, empty file for the captured image
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The array holds the same Intent object, so the EXTRA_OUTPUT added below still
                // reaches the camera app.
                takePictureIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Intent>(cameraIntent))
                // Kept in the field because a camera result comes back without data and is decoded
                // from this file.
                image = createImageFile()
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri(image!!))
            }
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }

    /**
     * A result with a data Uri came from the content picker; without one it came from the camera,
     * which wrote into image. The bitmap is shown at once but uploaded only on the next successful
     * save through updatePhoto.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE_CAPTURE) {
            val bitmap: Bitmap?
            if (intent?.data != null) {
                val sourceUri: Uri = intent!!.data
                bitmap = decodeBitmapFromUri(sourceUri, 1024)
            } else {
                bitmap = decodeBitmapFromFile(image!!, 1024)
            }

            setPhoto(BitmapDrawable(resources, bitmap))
            this.bitmap = bitmap
            photoChanged = true
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * Runs when the store finishes: dismisses the saving modal found by its tag, then hands off to
     * doSuccess. The null check skips the dismissal when no fragment manager is available.
     */
    override fun success(identifier: Identifiable?, response: String?,
                         lastModifiedDate: Date?, etag: String?) {
        Log.d(this.javaClass.simpleName, "successfully stored player with id $identifier response: $response")

        if (fragmentManager != null) {
            val d = fragmentManager.findFragmentByTag(ModalDialogFragment::class.java.simpleName)
            (d as DialogFragment).dismiss()
        }

        doSuccess()
    }

    /**
     * Hook for subclasses; by default a confirmation popup is shown.
     */
    protected open fun doSuccess() {
        showPopup(R.string.profileeditor_successfully_saved)
    }

    /**
     * Dismisses the saving modal the same way as success and shows a generic error popup.
     */
    override fun failure(identifiable: Identifiable?) {
        Log.w(this.javaClass.simpleName, "failure to store player with id: " + identifiable!!.identifier)

        val d = fragmentManager.findFragmentByTag(ModalDialogFragment::class.java.simpleName)
        (d as DialogFragment).dismiss()

        showPopup(R.string.profileeditor_error)
    }

    /**
     * DatePicker months count from 0 while LocalDate counts from 1: choosing March gives
     * monthOfYear 2 and LocalDate month 3. The field is refreshed from the stored value so it
     * shows what the builder holds.
     */
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        builder!!.setDateOfBirth(LocalDate(year, monthOfYear+1, dayOfMonth).toDate())
        dateOfBirthField!!.setText(DATE_FORMAT.format(Date(builder!!.dateOfBirth!!.time)),
                TextView.BufferType.NORMAL)
    }

    /**
     * Feet and inches are converted with inCm before storing, and the field is formatted back from
     * the stored value, so the text reflects the conversion round trip.
     */
    override fun onHeightSet(view: HeightPicker?, feet: Int, inches: Int) {
        builder!!.setHeight(Height(feet, inches).inCm())
        heightField!!.setText(formatHeight(builder!!.height))
    }

    /**
     * Only updates the field; the builder takes the gender from this text on save.
     */
    private fun onGenderSet(gender: String) {
        this.gender!!.setText(gender)
    }

    /**
     * These dialogs are public nested classes, so that the framework can make them again when the
     * activity is recreated. The pickers call back into the editor through their target fragment.
     */
    @SuppressLint("ValidFragment")
    class DateOfBirthDialogFragment : DialogFragment() {

        /**
         * The millisecond value is read back as a DateTime, and its 1-based month is reduced by
         * one for DatePickerDialog.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val value = DateTime(arguments.getLong(VALUE_KEY))

            val dialog = DatePickerDialog(activity, targetFragment as ProfileEditorFragment,
                    value.year,
                    value.monthOfYear-1,
                    value.dayOfMonth
            )

            val datePicker = dialog.datePicker
            val now = DateTime.now()
            // With MINIMUM_AGE 13 and MAXIMUM_AGE 120, today minus 13 years is the latest
            // selectable date and today minus 120 years the earliest.
            datePicker.maxDate = now.minusYears(MINIMUM_AGE).millis
            datePicker.minDate = now.minusYears(MAXIMUM_AGE).millis

            return dialog
        }
    }

    @SuppressLint("ValidFragment")
    class ErrorDialogFragment : DialogFragment(), DialogInterface.OnClickListener {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(arguments.getInt("message"))
            builder.setPositiveButton(arguments.getInt("button"), this)
            return builder.create()
        }

        /**
         * The single button only dismisses; nothing goes back to the editor.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            dismiss()
        }

    }

    @SuppressLint("ValidFragment")
    class ModalDialogFragment : DialogFragment() {

        /**
         * Cancelable is switched off on both the fragment and the dialog so back presses and
         * outside taps cannot close it; only success or failure dismiss it.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            isCancelable = false

            val builder = AlertDialog.Builder(activity)
            builder.setMessage(arguments.getInt("message"))
            builder.setCancelable(false)
            return builder.create()
        }

    }

    @SuppressLint("ValidFragment")
    class GenderPickerDialogFragment : DialogFragment(), DialogInterface.OnClickListener {

        private var genders: List<String>? = null
        private var selection: Int = 0

        /**
         * Options are rebuilt from string resources each time; indexOf returns -1 for text
         * matching neither, which leaves no item selected.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            genders = ImmutableList.of(getString(R.string.profileeditor_gender_male), getString(R.string.profileeditor_gender_female))
            val value = arguments.getString(VALUE_KEY)

            val builder = AlertDialog.Builder(activity)
            selection = genders!!.indexOf(value)
            builder.setSingleChoiceItems(genders!!.toTypedArray(), selection, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    selection = which
                }
            })
            builder.setPositiveButton(R.string.profileeditor_okay, this)
            return builder.create()
        }

        override fun onClick(dialog: DialogInterface, which: Int) {
            // While selection is still -1, pressing OK changes nothing.
            if (selection >= 0) (targetFragment as ProfileEditorFragment).onGenderSet(genders!![selection])
        }
    }

    @SuppressLint("ValidFragment")
    class HeightPickerDialogFragment : DialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Splits the stored height into feet and inches for the picker, which reports back
            // through onHeightSet.
            val height = Height(arguments.getInt(VALUE_KEY))
            return HeightPickerDialog(activity,
                    targetFragment as ProfileEditorFragment,
                    height.feet,
                    height.inches)
        }
    }

}
