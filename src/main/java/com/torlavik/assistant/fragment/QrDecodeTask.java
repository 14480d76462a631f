/*
 * Decodes a QR code from image bytes with ZXing and loads the decoded text into PayWebFragment's
 * web view when it is a valid URL. doInBackground delegates to decode and onPostExecute to
 * loadDecodedUrl. Decoding therefore runs off the main thread, while the web view is touched on
 * the UI thread.
 */
package com.torlavik.assistant.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import com.torlavik.assistant.image.BitmapLuminanceSource;

import java.util.Hashtable;

class QrDecodeTask extends AsyncTask<Void, Void, String> {
    final PayWebFragment fragment;
    final byte[] data;

    QrDecodeTask(PayWebFragment fragment, byte[] data) {
        this.fragment = fragment;
        this.data = data;
    }

    protected String decode(Void... voids) {
        // Stays empty when a not-found, checksum or format error is caught. An empty string fails
        // URLUtil.isValidUrl, so nothing loads.
        String ret = "";
        try {
            Hashtable<com.google.zxing.DecodeHintType, String> hints = new Hashtable<>();
            hints.put(com.google.zxing.DecodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            // Decodes the whole byte array as one image; this is the array BarCodeHandler passes
            // in.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
            com.google.zxing.BinaryBitmap binaryBitmap = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
            ret = new com.google.zxing.qrcode.QRCodeReader().decode(binaryBitmap, hints).toString();
            return ret;
        } catch (com.google.zxing.NotFoundException e) {
            e.printStackTrace();
        } catch (com.google.zxing.ChecksumException e) {
            e.printStackTrace();
        } catch (com.google.zxing.FormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    protected void loadDecodedUrl(String url) {
        super.onPostExecute(url);
        // Only text that passes URLUtil.isValidUrl is loaded; anything else is dropped without a
        // message.
        if (URLUtil.isValidUrl(url))
            fragment.webView.loadUrl(url);
    }

    @Override
    protected String doInBackground(Void[] voids) {
        return decode(voids);
    }

    @Override
    protected void onPostExecute(String s) {
        loadDecodedUrl(s);
    }
}
