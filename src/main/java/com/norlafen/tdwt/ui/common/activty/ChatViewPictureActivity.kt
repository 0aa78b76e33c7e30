/*
 * Displays one image chosen from two file paths passed in the launching intent, and swaps between
 * the regular and the original image while the picture is held down. init() fills the title and
 * the first image. The subclass that binds the views feeds touch events to viewImg(event).
 */
package com.norlafen.tdwt.ui.common.activty

import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.view.PinchImageView

open class ChatViewPictureActivity : BaseActivity() {
    lateinit var headLeft: ImageView

    lateinit var viewImg: PinchImageView

    lateinit var title: TextView

    lateinit var originalTV: TextView

    var path = ""
    var originalPath = ""

    override fun init() {
        title.text = "图片查看"
        // Both extras must be present. A missing one makes the non-null assertion throw here,
        // before the try block is reached.
        path = intent.getStringExtra("filePath")!!
        originalPath = intent.getStringExtra("fileOriginalPath")!!
        try {
            // The regular path wins when it is set. For example, path "" with originalPath "a.jpg"
            // shows a.jpg, and two empty paths fall back to the error drawable.
            if (path.isNotEmpty() || originalPath.isNotEmpty()) {
                viewImg.setImageURI(Uri.parse(if (path.isNotEmpty()) path else originalPath))
            } else {
                viewImg.setImageResource(R.drawable.error_bg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun headLeft() {
        finish()
    }

    // Shows the original image while pressed and the regular one again once released
    fun viewImg(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                originalTV.visibility = View.GONE
                if (originalPath.isNotEmpty()) {
                    viewImg.setImageURI(Uri.parse(originalPath))
                } else {
                    if (path.isNotEmpty()) {
                        viewImg.setImageURI(Uri.parse(path))
                    } else {
                        viewImg.setImageResource(R.drawable.error_bg)
                    }
                }
            }
            // On release the order of preference is reversed: the regular path first, then the
            // original, then the error drawable. The original label is also shown again.
            MotionEvent.ACTION_UP -> {
                originalTV.visibility = View.VISIBLE
                if (path.isNotEmpty()) {
                    viewImg.setImageURI(Uri.parse(path))
                } else {
                    if (originalPath.isNotEmpty()) {
                        viewImg.setImageURI(Uri.parse(originalPath))
                    } else {
                        viewImg.setImageResource(R.drawable.error_bg)
                    }
                }
            }
        }
    }

}
