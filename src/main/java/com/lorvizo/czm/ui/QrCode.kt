/*
 * Turns a Wi-Fi SSID and password into a QR code image. An escaped WPA join string is encoded by
 * ZXing into a square ARGB bitmap, or an error-colored message is shown when encoding throws.
 */
package com.lorvizo.czm.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

@Composable
fun WifiQrCode(
    ssid: String,
    password: String,
    text: AppText,
    modifier: Modifier = Modifier
) {
    // Keyed on both inputs so the payload and bitmap are rebuilt only when the credentials change,
    // not on every recomposition.
    val payload = remember(ssid, password) {
        wifiQrPayload(
            ssid = ssid,
            password = password
        )
    }
    val bitmap = remember(payload) {
        // Any encoder exception becomes null, which selects the fallback text below.
        runCatching { createQrBitmap(payload) }.getOrNull()
    }

    if (bitmap == null) {
        Text(
            text = text.qrUnavailable,
            color = MaterialTheme.colorScheme.error
        )
        return
    }

    Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = "Wi-Fi QR kod",
        modifier = modifier,
        contentScale = ContentScale.Fit
    )
}

private fun createQrBitmap(payload: String, size: Int = 512): Bitmap {
    val hints = mapOf(
        EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
        EncodeHintType.MARGIN to 1
    )
    // Uses medium error correction and a one-module quiet zone, and the matrix is requested at
    // size by size pixels (512 by default).
    val matrix = QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, size, size, hints)
    val pixels = IntArray(size * size)

    for (y in 0 until size) {
        for (x in 0 until size) {
            // Row-major layout: at size 512, pixel x=3, y=2 lands at index 2*512+3 = 1027,
            // matching the stride passed to setPixels.
            pixels[y * size + x] = if (matrix.get(x, y)) pixelBlack else pixelWhite
        }
    }

    return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply {
        setPixels(pixels, 0, size, 0, 0, size, size)
    }
}

/**
 * The network type is always WPA, whatever the input.
 */
private fun wifiQrPayload(ssid: String, password: String): String =
    "WIFI:T:WPA;S:${escapeWifiQr(ssid)};P:${escapeWifiQr(password)};;"

// Escapes the characters that are reserved in the Wi-Fi QR payload format.
private fun escapeWifiQr(value: String): String = value
    .replace("\\", "\\\\")
    .replace(";", "\\;")
    .replace(",", "\\,")
    .replace(":", "\\:")
    .replace("\"", "\\\"")

private const val pixelBlack = 0xFF000000.toInt()

private const val pixelWhite = 0xFFFFFFFF.toInt()
