/*
 * Turns byte counts, speeds, ratios and large counts into short display strings, percent-encodes a
 * wide non-ASCII character range inside a URL, and starts another app's launch activity. Size
 * units step by 1024. Speeds are truncated to whole numbers, while sizes and progress keep one
 * decimal.
 */
package net.dx.utils.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 格式化工具类
 */
public class FormatUtils {

    public static final String TAG = FormatUtils.class.getSimpleName();

    private static String unitBytesPerSec = "B/s";
    private static String unitKbPerSec = "KB/s";
    private static String unitMbPerSec = "MB/s";

    private static String unitBytes = "B";
    private static String unitKb = "KB";
    private static String unitMb = "MB";

    /**
     * Truncates rather than rounds: value 3 of total 8 gives 37.5, returned as 37. A total of 0
     * returns 0 instead of dividing by zero.
     */
    public static int percent(long value, long total)
    {
        return total == 0 ? 0 : (int) (((float) value / total) * 100f);
    }
    /** 根据速度动态格式化、拼接带单位的进度值(e.g. 23kb/s)*/
    public static String formatSpeed(float speed)
    {
        // A negative speed shows as "0B/s". The value 1536 falls in the middle branch and gives
        // (int)1.5, so "1KB/s".
        if (speed < 0f)
        {
            return 0 + unitBytesPerSec;
        }
        else if (speed < 1024f)
        {
            return (int) speed + unitBytesPerSec;
        }
        else if (speed < 1024f * 1024f)
        {
            return (int) (speed / 1024f) + unitKbPerSec;
        }
        else
        {
            return (int) (speed / 1024f / 1024f) + unitMbPerSec;
        }
    }

    public static String formatCount(long count)
    {
        // Values from 10000 up are shown in units of 万 (ten thousand): 12345 becomes "1.2万".
        // Negative counts show "0".
        if (count < 0)
        {
            return "0";
        }
        else if (count < 10000)
        {
            return "" + (int) count;
        }
        else
        {
            return String.format("%.1f", count / 10000f) + "万";
        }
    }

    public static String urlEncode(String url , String enc) throws UnsupportedEncodingException
    {
        StringBuilder sb = new StringBuilder();
        int len = url.length();
        char[] cs = new char[1];
        for (int i = 0; i < len ; i++)
        {
            char c = url.charAt(i);
            if (c >='\u0391' && c <= '\uffe5')
            {
                cs[0] = c;
                sb.append(URLEncoder.encode(new String(cs), enc));
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void launchApp(Context context, String packgeName)
    {
        Intent intent;
        // The context is cast to Activity and request code 11 is used. Any exception, such as a
        // ClassCastException from a non-Activity context, is printed and swallowed.
        try {
            intent = context.getPackageManager().getLaunchIntentForPackage(packgeName);
            ((Activity)context).startActivityForResult(intent, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**动态格式化带单位的文件尺寸值，参数为字节单位*/
    public static String formatSize(float size)
    {
        if (size < 0f)
        {
            return 0 + unitBytes;
        }
        else if (size < 1024f)
        {
            // Example: 2048 bytes gives "2.0KB", and 500 gives "500.0B".
            return String.format("%.1f", size) + unitBytes;
        }
        else if (size < 1024f * 1024f)
        {
            return String.format("%.1f", size / 1024f) + unitKb;
        }
        else
        {
            return String.format("%.1f", size / 1024f / 1024f) + unitMb;
        }
    }
    /**动态格式化带单位的文件完成度值，参数为字节单位*/
    public static String formatProgress(long progress, long total)
    {
        // The unit is chosen from total alone, and progress is shown in that same unit: progress
        // 512 of total 2048 gives "0.5KB/2.0KB".
        if (total < 0l)
        {
            return 0 + unitBytes + "/" + 0 + unitBytes;
        }
        else if (total < 1024l)
        {
            return String.format("%.1f", (float) progress) + unitBytes + "/" + String.format("%.1f", (float) total) + unitBytes;
        }
        else if (total < 1024l * 1024l)
        {
            return String.format("%.1f", (float) progress / 1024f) + unitKb + "/" + String.format("%.1f", (float) total / 1024f) + unitKb;
        }
        else
        {
            return String.format("%.1f", (float) progress / 1024f / 1024f) + unitMb + "/" + String.format("%.1f", (float) total / 1024f / 1024f) + unitMb;
        }
    }




}
