/*
 * Hosts a barcode scanner: init builds a CaptureManager over barcodeScannerView, configures it
 * from the intent and bundle, and starts decoding. The lifecycle, state-saving and permission
 * callbacks are then passed on to that manager.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.os.Bundle
import android.view.KeyEvent

import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.norlafen.tdwt.base.BaseActivity

open class CaptureActivity : BaseActivity() {
    protected lateinit var barcodeScannerView: DecoratedBarcodeView
    lateinit var capture: CaptureManager

    /**
     * barcodeScannerView must be assigned before this runs, or the lateinit access throws, and
     * capture must exist before onResume reaches it.
     */
    override fun init() {
        capture = CaptureManager(this, barcodeScannerView)
        capture.initializeFromIntent(intent, bundle)
        capture.decode()
    }

    override fun onResume() {
        super.onResume()
        capture.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The scanner view gets the key first, and the default handling runs only if it returns
        // false.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }
}
