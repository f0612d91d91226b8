package com.elrotec.Ayarlar;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Adds no behaviour; it exists as a separate activity class for the scanner.
 */
public class CaptureActivityPortrait extends CaptureActivity {
    /*
    Barkod içindeki CaptureActivity'i Portrait moda almak için buna baglı bir Yardımcı class'ım...
     */
}
