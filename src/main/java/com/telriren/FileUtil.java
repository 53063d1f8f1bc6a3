package com.telriren;

import android.system.Os;
import android.system.OsConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileUtil {
   public static final Object lock = new Object();
   public static final CopyOnWriteArrayList cachedLines = new CopyOnWriteArrayList();

   // Decodes a hex string whose bytes are XOR-chained with a key derived from the seed.
   public static String decodeString(String hex, int seed) {
      String decoded;
      try {
         String hexDigits = "0123456789abcdef";
         int n = hex.length() / 2;
         char[] chars = hex.toCharArray();
         byte[] data = new byte[n];

         for(int i = 0; i < n; ++i) {
            data[i] = (byte)(hexDigits.indexOf(chars[i * 2]) << 4 | hexDigits.indexOf(chars[i * 2 + 1]));
         }

         // The constants differ from those in ProviderProbe, so strings encoded for one class do
         // not decode in the other.
         byte key = (byte)(seed ^ 83);
         byte prev = (byte)(data[0] ^ 58);
         data[0] = prev;

         for(int i = 1; i < n; ++i) {
            prev = (byte)(prev ^ data[i] ^ key);
            data[i] = prev;
         }

         decoded = new String(data, "UTF-8");
      } catch (Exception e) {
         decoded = "";
      }

      return decoded;
   }

   /**
    * At most the first 1024 bytes are read, in one call. Returns null when the file is missing,
    * unreadable, empty, or on any error.
    */
   public static String readFile(File file) {
      FileInputStream fis = null;

      try {
         if (!file.exists() || !file.canRead()) {
            return null;
         }

         fis = new FileInputStream(file);
         byte[] data = new byte[1024];
         int bytesRead = fis.read(data);
         // Closing here and again in finally is harmless, because a second close of
         // FileInputStream has no effect.
         fis.close();
         if (bytesRead == -1) {
            return null;
         }

         return new String(data, 0, bytesRead, decodeString("6f594a334d", 11));
      } catch (Exception e) {
         // The decoded string and the exception description are built and discarded.
         decodeString("68794a4b0a07430a54", 29);
         ReportCache.toErrorJson(e).toString();
         return null;
      } finally {
         if (fis != null) {
            try {
               fis.close();
            } catch (IOException e) {
            }
         }

      }
   }

   /**
    * A missing file is created first. An unwritable file is left untouched.
    */
   public static void writeFile(File file, String content) {
      FileOutputStream fos = null;

      try {
         File sameFile = new File(file.toString());
         if (!sameFile.exists()) {
            sameFile.createNewFile();
         }

         if (!file.canWrite()) {
            return;
         }

         fos = new FileOutputStream(file);
         // The stream is already open here, so null content leaves the file truncated to zero
         // bytes.
         if (content == null) {
            return;
         }

         fos.write(content.getBytes(decodeString("6f5c4f3648", 14)));
         // The chmod fallback sets S_IRUSR|S_IRGRP|S_IROTH, which is 0444: read-only for everyone.
         if (SdkLevel.isAtLeast(9)) {
            if (!file.setReadable(true, false)) {
               Os.chmod(file.getAbsolutePath(), OsConstants.S_IRUSR | OsConstants.S_IRGRP | OsConstants.S_IROTH);
            }
         } else {
            file.getClass().getMethod(decodeString("490b0c3b2a1918181e1314", 78), Boolean.TYPE, Boolean.TYPE).invoke(file, true, false);
         }
      } catch (Exception e) {
         decodeString("6d744a4c4014185c154b", 2);
         ReportCache.toErrorJson(e).toString();
         return;
      } finally {
         if (fos != null) {
            try {
               fos.close();
            } catch (IOException e) {
            }
         }

      }

   }

   /**
    * A missing file gives an empty map. An error part-way returns whatever was collected so far.
    */
   public static HashMap filterLines(String path, ArrayList keywords, String delimiter) {
      BufferedReader br = null;
      HashMap resultMap = new HashMap();

      try {
         File logFile = new File(path);
         if (!logFile.exists()) {
            return resultMap;
         }

         String line;
         br = new BufferedReader(new InputStreamReader(new FileInputStream(path), decodeString("6f485b225c", 26)));

         nextLine:
         while ((line = br.readLine()) != null) {
            Iterator keywordIterator;
            String targetStr;
            // In header mode, every keyword found anywhere in a line maps to the whole line, and
            // later lines overwrite earlier ones.
            if (LineParser.isHeader(delimiter)) {
               keywordIterator = keywords.iterator();

               while (true) {
                  do {
                     if (!keywordIterator.hasNext()) {
                        // Header mode never falls through to the field split below.
                        continue nextLine;
                     }

                     targetStr = (String)keywordIterator.next();
                  } while (!line.contains(targetStr));

                  resultMap.put(targetStr, line);
               }
            }

            ArrayList<String> tags = LineParser.split(line, delimiter);
            if (tags.size() > 0) {
               String tag = ((String)tags.get(0)).trim();
               // Outside header mode, the trimmed first field must equal a keyword, and the
               // trimmed second field becomes its value.
               if (tag.length() != 0 && keywords.contains(tag) && tags.size() > 1) {
                  targetStr = ((String)tags.get(1)).trim();
                  resultMap.put(tag, targetStr);
               }
            }
         }

         br.close();
      } catch (Exception e) {
         decodeString("686053527578525e706c65794b14", 4);
         ReportCache.toErrorJson(e).toString();
         return resultMap;
      } finally {
         if (br != null) {
            try {
               br.close();
            } catch (IOException e) {
            }
         }

      }

      return resultMap;
   }

   /**
    * Under lock, the first non-empty load is reused for every later call. Callers get the shared
    * list itself, not a copy.
    */
   public static CopyOnWriteArrayList loadProcessLines() {
      synchronized(lock) {
         if (cachedLines.size() > 0) {
            decodeString("486d7e7f53566b794f557f733f3273682939787871773376367f7d7125607f3b", 41);
            cachedLines.size();
            return cachedLines;
         } else {
            BufferedReader reader = null;

            try {
               String path = String.format(Locale.US, decodeString("1508554a5b1b5d161c155b4654", 4), android.os.Process.myPid());
               reader = new BufferedReader(new FileReader(path));

               int count;
               String line;
               for(count = 0; (line = reader.readLine()) != null; ++count) {
                  // Reading stops at 10240 lines.
                  if (count >= 10240) {
                     decodeString("48170405292c1103352f050945521704020b484d0c195852170405444c05070b16", 83);
                     break;
                  }

                  cachedLines.add(line);
               }
            } catch (Throwable e) {
            }

            // The reader may still be null if opening failed. An empty result leaves the cache
            // empty, so the next call reads again.
            StreamCloser.close(reader);
            decodeString("48796a6b47427f6d5b416b672b226b696531746b2f", 61);
            cachedLines.size();
            return cachedLines;
         }
      }
   }
}
