/*
 * Reads a whole asset into a String one character at a time, decoding with the platform default
 * charset. Returns null if the asset can't be opened or read.
 */
package android.infititeks.com.linkmonster.helpers;

import android.content.Context;

import java.io.InputStreamReader;

public class FileMan {


    public static String ReadFileFromAsset(Context c, String assetName) {
        String ReturnString = null;
        // try-with-resources closes the reader on every path. Any exception is swallowed, leaving
        // ReturnString null.
        try (InputStreamReader isr = new InputStreamReader(c.getAssets().open(assetName))) {
            StringBuilder     sb       = new StringBuilder();
            int               CharCode = isr.read();
            while(CharCode != -1) {
                sb.append((char)CharCode);
                CharCode = isr.read();
            }
            ReturnString = sb.toString();
        } catch (Exception e){
        }
        return ReturnString;
    }
}
