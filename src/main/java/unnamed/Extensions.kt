/*
 * Gathers Kotlin extension helpers for Activity, Fragment, View, WebView, ImageView and Drawable.
 * They look up views, apply fonts, build intents, read screen metrics, and load, rotate, scale and
 * encode bitmaps. Most public extensions forward to one private top-level function, so the
 * Activity and Fragment variants share the same logic. Image loading goes from a Uri to a
 * MediaStore path lookup, then to file decoding with EXIF rotation, and falls back to the content
 * resolver when no path is found.
 */
package unnamed

import android.app.Activity
import android.app.Fragment
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.miletor.basketball.wilson.WilsonApplication
import com.miletor.basketball.wilson.model.Fonts

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.Serializable

/** Activity Extensions to find view by id */
fun <V : View> Activity.viewById(id: Int): V = findViewById(id) as V?
        ?: throw IllegalArgumentException("No view for id [$id] in current layout")

/** Fragment Extensions to find view by id */
fun <V : View> Fragment.viewById(id: Int): V = activity.findViewById(id) as V

/**
 * Throws IllegalArgumentException when the id is absent, because viewById fails before any font is
 * applied.
 */
fun <V : View> Activity.fontifiedViewById(id: Int, fontArrId: Int): V {
    val view = viewById<V>(id)
    val fonts = WilsonApplication.getFonts()
    applyFont(fonts, view, fontArrId)
    return view
}

fun <V : View> Fragment.fontifiedViewById(id: Int, fontArrId: Int): V {
    val view = viewById<V>(id)
    val fonts = WilsonApplication.getFonts()
    applyFont(fonts, view, fontArrId)
    return view
}

/**
 * Only Int and Serializable values become extras, and pairs with any other value type are left
 * out. Int is tested first, so it goes to the Int overload of putExtra rather than the
 * Serializable one.
 */
fun doCreateIntent(c: Context, klass: Class<*>, vararg p: Pair<String, Any>): Intent {
    val i = Intent(c, klass)
    p.forEach {
        val s = it.second
        when (s) {
            is Int -> {
                i.putExtra(it.first, s)
            }
            is Serializable -> {
                i.putExtra(it.first, s)
            }
        }
    }
    return i
}

fun Fragment.createIntent(c: Context, klass: Class<*>, vararg p: Pair<String, Any>): Intent = doCreateIntent(c, klass, *p)

/** View Extensions to find view by id */
fun <V : View> View.viewById(id: Int): V = findViewById(id) as V?
        ?: throw IllegalArgumentException("No view for id [$id] in current layout")

fun <V : View> View.fontifiedViewById(id: Int, fontArrId: Int): V {
    val view = viewById<V>(id)
    val fonts = WilsonApplication.getFonts()
    applyFont(fonts, view, fontArrId)
    return view
}

/**
 * Views that are not a TextView or one of its subclasses are returned unchanged. fontArr is passed
 * on to Fonts.setFontToView.
 */
fun <V : View> applyFont(fonts: Fonts, view: V, fontArr: Int): V {
    if (view is TextView) {
        fonts.setFontToView(fontArr, view)
    }
    return view
}

/**
 * Does the same TextView check as the other overload, but chooses the font by name through
 * setFontToTextView.
 */
fun <V : View> applyFont(fonts: Fonts, view: V, fontName: String): V {
    if (view is TextView) {
        fonts.setFontToTextView(fontName, view)
    }
    return view
}

/**
 * Returns the default display's height in pixels, as reported by Display.getSize.
 */
fun Activity.getScreenHeight(): Int {
    return getScreenDim(windowManager).y
}

fun Activity.getStatusBarHeight(): Int {
    return getStatusBarHeight(resources)
}

fun Activity.getNavBarHeight(): Int {
    return getNavBarHeight(resources)
}

fun Fragment.getStatusBarHeight(): Int {
    return getStatusBarHeight(resources)
}

fun Fragment.getNavBarHeight(): Int {
    return getNavBarHeight(resources)
}

fun Fragment.getScreenHeight(): Int {
    return getScreenDim(activity.windowManager).y
}

private fun getStatusBarHeight(res: Resources): Int {
    return getDimen(res, "status_bar_height")
}

private fun getNavBarHeight(res: Resources): Int {
    return getDimen(res, "navigation_bar_height")
}

/**
 * Looks the dimension up by name in the platform "android" package. getIdentifier returns 0 for an
 * unknown name, and in that case 0 is returned instead of a size.
 */
private fun getDimen(res: Resources, name: String): Int {
    val resourceId = res.getIdentifier(name, "dimen", "android")
    return if (resourceId > 0) {
        res.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

/**
 * Fills a new Point with the default display's width in x and its height in y.
 */
private fun getScreenDim(wm: WindowManager): Point {
    val p = Point()
    wm.defaultDisplay.getSize(p)
    return p
}

/**
 * Creates a new empty .jpg in the shared public Pictures directory. createTempFile inserts
 * generated characters between the prefix and the suffix, so each call yields a distinct file, and
 * it throws IOException if the file cannot be created.
 */
private fun createImFile(): File {
    val imageFileName = "wilsonx"
    val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    val image = File.createTempFile(imageFileName, ".jpg", storageDir)
    return image
}

fun Activity.createImageFile() = createImFile()

fun Fragment.createImageFile() = createImFile()

/**
 * Returns a file-scheme Uri that points directly at the given file.
 */
fun Activity.getImageUri(image: File): Uri = Uri.fromFile(image)

fun Fragment.getImageUri(image: File): Uri = Uri.fromFile(image)

/**
 * Only ever shrinks, and applies one factor to both sides to keep the aspect ratio. For example, a
 * 3000x4000 image with maxHeight 1000 gets scale 0.25 and becomes 750x1000. Bitmaps at or below
 * maxHeight are returned as the same object.
 */
private fun scaleBitmapDown(bm: Bitmap, maxHeight: Int): Bitmap {
    if (maxHeight < bm.height) {
        val scale = maxHeight.toFloat() / bm.height
        return Bitmap.createScaledBitmap(bm,
                (bm.width * scale).toInt(), (bm.height * scale).toInt(), false)
    } else {
        return bm
    }
}

private fun decodeBmFromUri(uri: Uri, resolver: ContentResolver): Bitmap {
    return MediaStore.Images.Media.getBitmap(resolver, uri)
}

/**
 * Resolves a document Uri by querying MediaStore images for the DATA column whose _ID matches the
 * document id. It returns "" when no row matches or the column is null. For example, "image:42"
 * splits into the id "42", while an id without a colon is used whole.
 */
private fun getFilePathFromUri(uri: Uri, ctx: Context): String {
    val wholeID = DocumentsContract.getDocumentId(uri)

    // Split at colon, use second item in the array if present
    val idArray = wholeID.split(":")
    var id = idArray[0]
    if (idArray.size > 1) {
        id = idArray[1];
    }

    val column = arrayOf(MediaStore.Images.Media.DATA)

    // where id is equal to
    val sel = MediaStore.Images.Media._ID + "=?"
    val cursor = ctx.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            column, sel, arrayOf(id), null)
    var filePath = ""

    // The column index is read before the cursor moves and is used only if a first row exists.
    val columnIndex = cursor.getColumnIndex(column[0])

    if (cursor.moveToFirst()) {
        filePath = cursor.getString(columnIndex) ?: ""
    }
    cursor.close()

    return filePath
}

/**
 * Prefers decoding from the resolved file path, because that branch also applies EXIF rotation.
 * With an empty path, the bitmap is loaded through the content resolver and is only scaled, not
 * rotated.
 */
private fun decodeBmFromUri(uri: Uri, ctx: Context, maxHeight: Int): Bitmap {
    val path = getFilePathFromUri(uri, ctx)
    if (path.isEmpty()) {
        return scaleBitmapDown(decodeBmFromUri(uri, ctx.contentResolver), maxHeight)
    }
    val f = File(path)
    return decodeBmFromFile(f, maxHeight)
}

fun Activity.decodeBitmapFromUri(uri: Uri, maxHeight: Int): Bitmap {
    return decodeBmFromUri(uri, this, maxHeight)
}

fun Fragment.decodeBitmapFromUri(uri: Uri, maxHeight: Int): Bitmap {
    return decodeBmFromUri(uri, activity, maxHeight)
}

/**
 * Only the three plain rotation tags map to degrees. A missing tag defaults to normal, and
 * mirrored or other orientations fall to 0.
 */
private fun decodeBmFromFile(file: File, maxHeight: Int): Bitmap {
    val path = file.absolutePath
    var bm = BitmapFactory.decodeFile(path)
    val orient = ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL)

    val degrees = when (orient) {
        ExifInterface.ORIENTATION_ROTATE_90 -> {
            90
        }
        ExifInterface.ORIENTATION_ROTATE_180 -> {
            180
        }
        ExifInterface.ORIENTATION_ROTATE_270 -> {
            270
        }
        else -> {
            0
        }
    }

    // Scaling happens before rotation, so the matrix works on the smaller bitmap. Because
    // maxHeight limits the unrotated height, a 90 or 270 degree turn makes the limit end up on the
    // result's width.
    bm = scaleBitmapDown(bm, maxHeight)
    val matrix = Matrix()
    matrix.setRotate(degrees.toFloat(), bm.width / 2f, bm.height / 2f)
    // Because of the rotation matrix, width and height swap for 90 and 270 degrees; filtering
    // smooths the rotated pixels.
    return Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
}

fun Activity.decodeBitmapFromFile(file: File, maxHeight: Int): Bitmap {
    return decodeBmFromFile(file, maxHeight)
}

fun Fragment.decodeBitmapFromFile(file: File, maxHeight: Int): Bitmap {
    return decodeBmFromFile(file, maxHeight)
}

/**
 * Compresses into memory at the given format and quality (0 to 100). It then encodes the bytes as
 * Base64 with NO_WRAP, so the string has no line breaks.
 */
private fun bmAsBase64(bm: Bitmap, format: Bitmap.CompressFormat, quality: Int): String? {
    val baos = ByteArrayOutputStream()
    bm.compress(format, quality, baos)
    val b = baos.toByteArray()
    baos.close()
    return android.util.Base64.encodeToString(b, Base64.NO_WRAP)
}

fun Activity.bitmapAsBase64(bm: Bitmap, format: Bitmap.CompressFormat, quality: Int): String? {
    return bmAsBase64(bm, format, quality)
}

fun Fragment.bitmapAsBase64(bm: Bitmap, format: Bitmap.CompressFormat, quality: Int): String? {
    return bmAsBase64(bm, format, quality)
}

/**
 * Draws the captured Picture onto a new ARGB_8888 bitmap of the picture's own size, so the result
 * covers the whole captured content rather than only the visible area.
 */
fun WebView.dumpAsPic(): Bitmap {
    val picture = capturePicture()
    val b = Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.ARGB_8888)
    val c = Canvas(b)
    picture.draw(c)
    return b
}

/**
 * color is a color resource id resolved through resources. SRC_IN keeps the image's alpha and
 * replaces its colors with the tint.
 */
fun ImageView.setTintColor(color: Int) {
    setColorFilter(resources.getColor(color), PorterDuff.Mode.SRC_IN)
}

/**
 * Applies the same tint to a Drawable, using Resources supplied by the caller to resolve the color
 * id.
 */
fun Drawable.setTintColor(color: Int, resources: Resources) {
    setColorFilter(resources.getColor(color), PorterDuff.Mode.SRC_IN)
}
