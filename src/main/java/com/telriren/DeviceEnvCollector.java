package com.telriren;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.telriren.android.shell.common.HelperJNI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gathers environment signals as JSON. Each collector catches its own failures and returns null
 * when it has nothing to report.
 */
public abstract class DeviceEnvCollector {

    /**
     * Derives a marker from a file, then looks for it in the lines returned by native call 34.
     * Returns data only when at least two matching lines name a file that exists, otherwise null.
     */
    public static JSONObject collectFileInfo() {
        CopyOnWriteArrayList files = FileUtil.cachedLines;
        FileInputStream fin = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String marker;
        try {
            int size;
            // A failed read is ignored. The buffer stays empty, extractMarker then returns null
            // and this method returns null.
            fin = new FileInputStream(decode("1c411c0312524208171457521a0b03041b", 4));
            byte[] buffer = new byte[4096];
            while ((size = fin.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
        } catch (Exception ignored) {

        } finally {
            StreamCloser.close(fin);
            StreamCloser.close(out);
        }
        // The bytes are decoded with the platform default charset.
        marker = new String(out.toByteArray());
        marker = extractMarker(marker);
        if (TextUtils.isEmpty(marker)) {
            return null;
        }
        String nativeOutput = (String) HelperJNI.callNative(34, new Object[]{0});
        if (TextUtils.isEmpty(nativeOutput)) {
            return null;
        }
        // A null or empty native result has already returned null, so split always has text to
        // work on.
        String[] lines = nativeOutput.split(decode("39", 108));
        if (lines.length == 0) {
            return null;
        }
        int existingFiles = 0;
        JSONObject data = new JSONObject();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains(marker)) {
                // Keeps the text after the last separator. When the separator is missing, or only
                // at index 0, the whole line is kept.
                String fileName = lines[i].substring(lines[i].lastIndexOf(decode("13", 80)) > 0 ? lines[i].lastIndexOf(decode("13", 80)) + 1 : 0);
                File file = new File(String.format(Locale.US, decode("1c17594949121759494912560a", 70), fileName));
                if (file.exists()) {
                    try {
                        // Keys carry the line index i, so every hit gets its own entries. The
                        // marker key is rewritten with the same value on each hit. A failed put is
                        // skipped, but the file still counts.
                        data.put(decode("553238252c2a", 39), marker);
                        data.put(decode("5050565d536567561f", 65) + i, file.getAbsolutePath());
                        data.put(decode("5010161d132527165f", 1) + i + decode("133d74767a34", 107), lines[i]);
                    } catch (JSONException e) {
                    }
                    existingFiles++;
                }
            }
        }
        // One matching file is not enough; two or more are required.
        if (existingFiles > 1) {
            return data;
        }
        return null;
    }

    // Decodes a hex string with a rolling XOR key.
    public static String decode(String s, int key) {
        try {
            int len = s.length() / 2;
            char[] cs = s.toCharArray();
            byte[] bs = new byte[len];
            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                bs[i] = (byte) (("0123456789abcdef".indexOf(cs[pos]) << 4) | "0123456789abcdef".indexOf(cs[pos + 1]));
            }
            byte mask = (byte) ((key ^ 0x1a));
            byte prev = (byte) ((bs[0] ^ 0x33));
            bs[0] = prev;
            for (int i = 1; i < len; i++) {
                prev = (byte) ((prev ^ bs[i] ^ mask));
                bs[i] = prev;
            }
            return new String(bs, "UTF-8");
        } catch (Exception e) {
        }
        return "";
    }

    private static String extractMarker(String content) {
        String marker = null;
        if (!TextUtils.isEmpty(content)) {
            // Both tokens use their last occurrence in the text.
            int startPos = content.lastIndexOf(decode("467c6d", 122));
            int endPos = content.lastIndexOf(decode("1c1c5a4e", 89));
            if (startPos >= 0) {
                // The start token decodes to three bytes, so +4 also skips the character after it.
                // With no end token after it, the number runs to the end of the text.
                String numberStr = content.substring(startPos + 4, endPos > startPos ? endPos : content.length());
                try {
                    numberStr = numberStr.replaceAll(decode("39", 118), "");
                    if (!TextUtils.isEmpty(numberStr)) {
                        for (int i = 0; i < numberStr.length(); i++) {
                            if (!Character.isDigit(numberStr.charAt(i))) {
                                return null;
                            }
                        }
                        // More than ten digits overflows int. The NumberFormatException is caught
                        // and the marker stays null.
                        int number = Integer.parseInt(numberStr);
                        // The parsed value is offset by 10000 before formatting, so 10042 becomes
                        // 42.
                        marker = String.format(Locale.US, decode("46745e0f7570", 43), number - 10000);
                    }
                } catch (Exception e) {
                }
            }
        }
        return marker;
    }

    /**
     * Returns a JSON array string holding only the non-empty results, or null. Any exception
     * discards everything collected so far.
     */
    public static String collectEnvInfo(Context context) {
        String nativeInfo = null;
        JSONObject fileInfo = null;
        JSONObject reflectInfo = null;
        JSONObject dataDirInfo = null;
        JSONObject nativeInfoObject = null;

        try {
            fileInfo = collectFileInfo();
            nativeInfo = (String) HelperJNI.callNative(25, new Object[]{1});
            nativeInfoObject = new JSONObject();
            reflectInfo = collectReflectionInfo();

            // java.nio.file only exists from API 26, which checkSymlink needs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dataDirInfo = checkSymlink(context.getApplicationInfo().dataDir);
            }
            nativeInfoObject.put(decode("507c7a717f58466d535d7f2c", 109), nativeInfo);
            // An empty but non-null nativeInfo passes this test and adds nothing. The length check
            // below then returns null.
            if (fileInfo != null || nativeInfo != null || reflectInfo != null || dataDirInfo != null) {
                JSONArray rt = new JSONArray();
                if (fileInfo != null && fileInfo.length() != 0) {
                    rt.put(fileInfo);
                }
                if (!TextUtils.isEmpty(nativeInfo)) {
                    rt.put(nativeInfoObject);
                }
                if (reflectInfo!=null && reflectInfo.length()!=0) {
                    rt.put(reflectInfo);
                }
                if (dataDirInfo!=null && dataDirInfo.length()!=0) {
                    rt.put(dataDirInfo);
                }
                if (rt.length() == 0) {
                    return null;
                }
                return rt.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Records runtime class names that differ from the expected ones. An empty object means
     * nothing differed; null means the lookup target was not found.
     */
    public static JSONObject collectReflectionInfo() {
        Class<?> targetClass = null;
        Method getterMethod = null;
        JSONObject reflectInfo = null;

        try {
            targetClass = Class.forName(decode("5222273b302b2067762c30286f50172a2426243c362c", 55));
            getterMethod = targetClass.getDeclaredMethod(decode("546576", 125));
        } catch (Throwable t) {
            decode("5022242f210325375a5a132e202220383228674a06243b297a6c76", 51);
            t.toString();
        }

        if (targetClass == null || getterMethod == null) {
            return null;
        }

        Object holder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Class<?> holderClass = Class.forName(decode("5206031f140f044346180957662b1e14161614043d2506060f0b1e", 19));
                Field holderField = holderClass.getDeclaredField(decode("7a6e44717b79797b6b524a6969606471475c616f6d6f777d67", 124));
                holderField.setAccessible(true);
                // Field.get ignores its argument for a static field, so passing the Class object
                // only works when the field is static.
                holder = holderField.get(holderClass);
            } catch (Throwable t) {
            }
        } else {
            try {
                Class<?> holderClass = Class.forName(decode("525d58444f545f181d43520c3d70454f4d4d4f5f667e5d5d5450456e7d474f4d41", 72));
                Field holderField = holderClass.getDeclaredField(decode("543d3f1d190a0706", 4));
                holderField.setAccessible(true);
                holder = holderField.get(holderClass);
            } catch (Exception e) {
            }
        }

        if (holder == null) {
            return null;
        }
        Object provided = null;
        try {
            provided = getterMethod.invoke(holder);
        } catch (Exception e) {
        }

        Class providedClass = null;
        if (provided != null) {
            providedClass = provided.getClass();
        }

        Object nested = null;
        Class nestedClass = null;
        if (providedClass != null) {
            try {
                Method nestedGetter = providedClass.getDeclaredMethod(decode("520f2c361a171c0a", 7));
                nested = nestedGetter.invoke(provided);
            } catch (Throwable t) {
            }
            if (nested != null) {
                nestedClass = nested.getClass();
            }

        }
        Class handlerClass = null;
        // Proxy.getInvocationHandler throws for non-proxy objects, which the instanceof check
        // avoids.
        if (provided instanceof Proxy) {
            try {
                handlerClass = Proxy.getInvocationHandler(provided).getClass();
            } catch (Throwable t) {
            }
        }

        reflectInfo = new JSONObject();
        try {
            if (providedClass!=null && !decode("527f7a666d767d3a3f61702e177852676d6f6f6d7d445c7f7f76726726075771673604526d6771", 106).equals(providedClass.getName())) {
                reflectInfo.put(decode("40677a7476746c667c", 103), providedClass.getName());
            }
            if (nestedClass!=null && !decode("52616478736863242f7233024569646f794c4c73796f", 116).equals(nestedClass.getName())) {
                reflectInfo.put(decode("517d717c7761", 108), nestedClass.getName());
            }
            if (handlerClass!=null) {
                reflectInfo.put(decode("5b272124262739", 52), handlerClass.getName());
            }
        } catch (Exception e) {

        }

        return reflectInfo;
    }


    /**
     * Creates a file in the data directory and resolves its open descriptor's link. Records either
     * a name mismatch or a readable substituted path. On any exception it records the message;
     * otherwise it returns null.
     */
    public static JSONObject checkSymlink(String path) {
        JSONObject result = new JSONObject();
        FileOutputStream outputStream = null;
        String filePath = "";
        try {
            filePath= path + File.separator + decode("47351e0e343322", 63);
            outputStream = new FileOutputStream(filePath);
            FileDescriptor fileDescriptor = outputStream.getFD();
            Field fdField = fileDescriptor.getClass().getDeclaredField(decode("57091e181913110c1315", 18));
            fdField.setAccessible(true);
            int fd = (Integer) fdField.get(fileDescriptor);

            Path filePathObj = Paths.get(String.format(Locale.US, decode("1c217c6372322268777437377c35743f", 100), fd));
            String linkTarget = Files.readSymbolicLink(filePathObj).toString();
            // The substring keeps the leading separator, so the comparison below prefixes one.
            String linkName = linkTarget.substring(linkTarget.lastIndexOf(File.separator));
            if (!linkName.equals(File.separator + decode("47351e0e343322", 63))) {
                result.put(decode("557f", 103), decode("75191c7e6e0c65", 11) + File.separator + decode("47351e0e343322", 63) + decode("13285a264e", 62) + linkName);
                return result;
            }
            // replace substitutes every occurrence of the name in the path, not only the last
            // segment.
            String targetPath = linkTarget.replace(decode("47351e0e343322", 63), decode("1d52", 72));
            if (new File(targetPath).canRead()) {
                result.put(decode("5569", 113), decode("752b2e38", 51));
                return result;
            }
        } catch (Exception e) {
            try {
                result.put(decode("55695051", 113), e.getMessage());
            } catch (JSONException ex) {
            }
            return result;
        } finally {
            // The temporary file is closed and deleted on every path, including early returns.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } catch (Exception ex) {
            }
        }
        return null;
    }
}
