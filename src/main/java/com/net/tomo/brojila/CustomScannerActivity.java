package com.net.tomo.brojila;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Ekran skeniranja barkoda brojila; rezultat vraća u obliku koji čita IntentIntegrator.parseActivityResult.
 */
public class CustomScannerActivity extends CaptureActivity {
}
