package com.torlavik.assistant.image;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * Converts an Android bitmap into one luminance byte per pixel, stored row by row.
 */
public final class BitmapLuminanceSource extends LuminanceSource
{
    private final byte[] luminances;

    public BitmapLuminanceSource(Bitmap bitmap)
    {
        super(bitmap.getWidth(), bitmap.getHeight());

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        luminances = new byte[width * height];
        for (int y = 0; y < height; y++)
        {
            int offset = y * width;
            for (int x = 0; x < width; x++)
            {
                int pixel = pixels[offset + x];
                // Alpha in bits 24-31 is dropped by the shifts and masks.
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                if (r == g && g == b)
                {
                    // Pixel is already gray, so any channel is the luminance.
                    luminances[offset + x] = (byte) r;
                }
                else
                {
                    // Approximate luminance as (R + 2G + B) / 4.
                    int luminance = b + (r + g + g) >> 2;
                    // For r=100, g=200, b=40 this gives (40 + 500) >> 2 = 135. Values 128-255
                    // become negative bytes, so readers must mask with 0xff.
                    luminances[offset + x] = (byte) luminance;
                }
            }
        }
    }

    @Override
    public byte[] getMatrix()
    {
        return luminances;
    }

    @Override
    public byte[] getRow(int y, byte[] row)
    {
        // Rows outside 0 to getHeight() - 1 are rejected.
        if (y < 0 || y >= getHeight())
        {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // A caller's row is reused when long enough, and bytes past getWidth() are left untouched. With
        // getWidth() of 640, row 2 copies from offset 1280.
        if (row == null || row.length < width)
        {
            row = new byte[width];
        }
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }
}
