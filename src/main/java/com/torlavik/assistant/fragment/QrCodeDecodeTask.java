/*
 * Turns image bytes into QR text off the UI thread, then on the UI thread loads that text into the
 * fragment's web view only if it parses as a URL. doInBackground decodes the bytes into a Bitmap
 * and wraps it as a luminance source. It then binarizes that source with HybridBinarizer and
 * passes it to ZXing's QR reader with a UTF-8 character-set hint. A decode failure (no code found,
 * a checksum error or a format error) is printed and leaves the result empty. onPostExecute
 * rejects an empty result as an invalid URL, so nothing is loaded.
 */
package com.torlavik.assistant.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torlavik.assistant.image.BitmapLuminanceSource;

import java.util.Hashtable;

/**
 * QrDecodeTask for OrderDetailFragment: decodes the bar-code image away from the UI thread and
 * loads the text only if it is a valid URL.
 */
class QrCodeDecodeTask extends AsyncTask<Void, Void, String> {
    final OrderDetailFragment fragment;
    final byte[] data;

    QrCodeDecodeTask(OrderDetailFragment fragment, byte[] data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Starts empty so that each caught decode error falls through to a result that
        // onPostExecute ignores.
        String ret = "";
        try {
            Hashtable<DecodeHintType, String> hints = new Hashtable<>();
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            ret = new QRCodeReader().decode(binaryBitmap, hints).toString();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    protected void onPostExecute(String url) {
        if (URLUtil.isValidUrl(url))
            fragment.webView.loadUrl(url);
    }
}
