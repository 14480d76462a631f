/*
 * Static helpers with no shared state beyond one public string field. They cover dp and px
 * rounding, numeric version comparison, date parsing and reformatting, reading a stream or bundled
 * asset into a UTF-8 string, and queries to the package manager, connectivity service and input
 * method service. formatRelativeTime passes the elapsed seconds to TimeFormat.formatDuration.
 * readAssetAsString reads through readStreamToString and then closes the stream itself. Most parse
 * and I/O failures are caught and come back as an empty string, false or null rather than being
 * thrown.
 */
package com.torlavik.assistant.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torlavik.assistant.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonUtils {
    public static String logStringCache = "";

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative input: at density 2.0,
        // 45 px gives 22.5 + 0.5 = 23.0, so 23 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    public static int dpToPx(Context context, int dipValue) {
        float density = context.getResources().getDisplayMetrics().density;

        if (density <= 0) { // density无效时重新读取
            density = context.getResources().getDisplayMetrics().density;
        }

        // The 0.5 takes the sign of dipValue, so the truncating cast rounds half away from zero
        // either way: at density 1.5, 3 dp gives 4.5 + 0.5 = 5 and -3 dp gives -4.5 - 0.5 = -5.
        return (int) (density * dipValue + 0.5f * (dipValue >= 0 ? 1 : -1));
    }

    // 利用.分开版本号，遍历比较。
    public static int compareVersions(final String versionNameA, final String versionNameB) {
        String[] versionA = versionNameA.split("\\.");
        String[] versionB = versionNameB.split("\\.");
        int idx = 0;
        int maxLength = Math.max(versionA.length, versionB.length); // 取最大的版本长度
        int diff = 0;

        // Parts missing on the shorter side count as 0, so "1.0" equals "1". Parts compare as
        // numbers, so "1.2.10" against "1.2.9" stops at index 2, where 10 beats 9 and diff is
        // positive.
        while (idx < maxLength
                && (diff = Integer.valueOf(idx < versionA.length ? Integer.parseInt(versionA[idx]) : 0).compareTo(
                Integer.valueOf(idx < versionB.length ? Integer.parseInt(versionB[idx]) : 0))
        ) == 0) {
            ++idx;

        }

        // 如果已经分出胜负，则直接返回
        return (diff != 0) ? diff : 0;
    }

    /**
     * 将时间转换为人性化的时间
     */
    public static String formatRelativeTime(Context context, String startTime, String endTime, int points, String guide) {
        String time = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date start = sdf.parse(startTime);
            Date end = TextUtils.isEmpty(endTime) ? new Date() : sdf.parse(endTime);
            // The millisecond difference is cast to int and then divided by 1000 to give whole
            // seconds.
            time = TimeFormat.formatDuration((int) (end.getTime() - start.getTime()) / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return String.format(context.getResources().getString(R.string.text_sleep_result), time, String.valueOf(points), guide);
    }

    /**
     * 读取流信息
     */
    public static String readStreamToString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);

    }

    /**
     * 将一种格式的时间字符串转换为另外一种格式
     *
     * @param sourceTime     需要被转换的时间字符串
     * @param sourceformat   源格式
     * @param desiredformat  目标格式
     */
    public static String convertDateFormat(String sourceTime, String sourceformat, String desiredformat) {
        // Stays empty when sourceTime does not parse with sourceformat. For example, "08:05:00"
        // read as HH:mm:ss and written as HH:mm gives "08:05".
        String formattedTime = "";
        try {
            SimpleDateFormat sourceDateFormat = new SimpleDateFormat(sourceformat);
            Date sourceDate = sourceDateFormat.parse(sourceTime);
            SimpleDateFormat desiredDateFormat = new SimpleDateFormat(desiredformat);
            formattedTime = desiredDateFormat.format(sourceDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    /**
     * Wraps a plain-text ACTION_SEND intent in a chooser with an empty title and subject. The flag
     * keeps the launched share activity out of the recents list.
     */
    public static void shareText(Context context, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(Intent.createChooser(shareIntent, ""));
    }

    /**
     * A null view is ignored. HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it
     * explicitly.
     */
    public static void hideKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean isLateNight() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // True from 23:00 through 06:59 in the default time zone: hour 23 or 6 gives true, hour 7
        // gives false.
        return (hour >= 0 && hour < 7) || (hour >= 23);
    }

    /**
     * Compares an epoch-millisecond time with now in the default time zone. The same year plus the
     * same day of year means the same calendar day.
     */
    public static boolean isSameDay(long timeInMilis) {
        Calendar now = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(timeInMilis);
        return (now.get(Calendar.YEAR) == other.get(Calendar.YEAR)) &&
                (now.get(Calendar.MONTH) == other.get(Calendar.MONTH)) &&
                (now.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo returns null, which counts as not
        // connected.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnected();
        }
        return false;
    }

    public static boolean isMobileNumber(String phone) {
        boolean isMobile = false;
        if (!TextUtils.isEmpty(phone)) {
            phone = phone.trim();
            // Only exactly 11 digits after trimming pass: "12345678901" is true, while 10 digits,
            // a '+' prefix or inner spaces give false. Null or empty input gives false.
            isMobile = TextUtils.isDigitsOnly(phone) && (phone.length() == 11);
        }
        return isMobile;
    }

    public static String readAssetAsString(Context context, String fileName) {
        InputStream is = null;
        String res = "";
        // Any failure to open or read the asset returns an empty string.
        try {
            is = context.getAssets().open(fileName, AssetManager.ACCESS_RANDOM);
            res = readStreamToString(is);
        } catch (Exception e) {
            return "";
        } finally {
            // readStreamToString does not close the stream, so it is closed here. A failed open
            // leaves is null, and there is nothing to close.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Asks about Wi-Fi specifically, so this can be false while isNetworkConnected is true
        // over mobile data.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo.isConnected();
    }

    /**
     * Uses Base64.DEFAULT. Malformed input makes Base64.decode throw IllegalArgumentException, not
     * the declared IOException.
     */
    public static byte[] decodeBase64(String info) throws IOException {
        return Base64.decode(info, Base64.DEFAULT);
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // A null or empty versionName becomes an empty string. If the lookup throws,
            // versionName still holds its initial empty value.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * 判断程序是否安装
     *
     * @param packageName 程序对应的包名
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Copies every installed package name into a list and then checks membership. A null
        // package list gives false.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);
    }

    public static String getMetaDataString(Context context, String metaName) {
        String value = null;
        // Null comes back when context or metaName is null, when there is no meta-data, when the
        // key is absent or its value is not a string, or when the lookup fails.
        if (context != null && metaName != null) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    value = applicationInfo.metaData.getString(metaName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // ignore exception
            }
        }
        return value;
    }

}
