/*
 * Loads bitmaps from app assets or from files, either directly or after reading the whole source
 * into memory and decrypting it with AES. It also extracts zip archives from either source into a
 * folder. The read helpers share one loop that copies a stream into a byte array, and decryption
 * goes through decrypt, which turns the key string into raw key bytes. Many IO failures are logged
 * or printed rather than thrown, so callers can get null bitmaps, null arrays or partly extracted
 * folders.
 */
package com.renrara.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 *
 * Helper functions to handle with files.
 */
public final class FileUtils {
    private static final String LOG_TAG = FileUtils.class.getName();

    private FileUtils() {
      // no instances
    }

    /**
     * A null key decodes the asset stream directly; otherwise the whole asset is read, decrypted
     * and decoded from bytes. Either way, BitmapFactory returns null for data it cannot decode.
     */
    public static Bitmap decodeBitmap(Context context, String rawPath, BitmapFactory.Options options, String key) throws Exception {
        Bitmap bitmap;
        if (key == null) {
            bitmap = decodeAsset(context, rawPath, options);
        } else {
            byte[] data = decryptAsset(context, rawPath, key);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        return bitmap;
    }

    /**
     * Any IOException, including one for a missing asset, is swallowed and null is returned.
     */
    private static Bitmap decodeAsset(Context context, String assetPath, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            Log.i("jj", "getBitmapFromRawAsset: " + assetPath);
            is = context.getAssets().open(assetPath);
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    public static Bitmap decodeFile(String filePath, BitmapFactory.Options options, String key) throws Exception {
        Bitmap bitmap;
        if (key == null) {
            // Here a missing file throws FileNotFoundException to the caller, unlike the asset
            // path.
            try (InputStream is = new FileInputStream(new File(filePath))) {
                bitmap = BitmapFactory.decodeStream(is, null, options);
            }
        } else {
            byte[] data = decryptFile(filePath, key);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        return bitmap;
    }

    private static byte[] decryptAsset(Context context, String assetPath, String key) throws Exception {
        return decrypt(key, readAsset(context, assetPath));
    }

    /**
     * FileNotFoundException is an IOException, so the catch below handles it too, and a missing
     * asset yields null instead of an exception.
     */
    private static byte[] readAsset(Context context, String assetPath) throws FileNotFoundException {
        byte[] data = null;
        int readCount;
        try (InputStream is = context.getAssets().open(assetPath)) {
            // a zero-length buffer would make read() return 0 forever
            byte[] buffer = new byte[Math.max(is.available(), 1024)];
            ByteArrayOutputStream bais = new ByteArrayOutputStream();
            while ((readCount = is.read(buffer)) != -1) {
                bais.write(buffer, 0, readCount);
            }
            return bais.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    private static byte[] decryptFile(String filePath, String key) throws Exception {
        return decrypt(key, readFile(filePath));
    }

    private static byte[] readFile(String filePath) throws FileNotFoundException {
        byte[] data = null;
        int readCount;
        try (InputStream is = new FileInputStream(new File(filePath))) {
            // a zero-length buffer would make read() return 0 forever
            byte[] buffer = new byte[Math.max(is.available(), 1024)];
            ByteArrayOutputStream bais = new ByteArrayOutputStream();
            while ((readCount = is.read(buffer)) != -1) {
                bais.write(buffer, 0, readCount);
            }
            return bais.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The key string becomes bytes in the platform default charset. The byte count must be an AES
     * key size of 16, 24 or 32, or init throws InvalidKeyException.
     */
    public static byte[] decrypt(String key, byte[] value) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException {
        return aesDecrypt(key.getBytes(), value);
    }

    private static byte[] aesDecrypt(byte[] key, byte[] message) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        // A bare "AES" transformation uses the provider's default mode and padding, so the data
        // must have been encrypted with the same defaults.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        // A wrong key or altered data usually ends in BadPaddingException here.
        return cipher.doFinal(message);
    }

    /**
     * Leaves the stream open; closing it is up to the caller.
     */
    public static byte[] readStream(InputStream is) throws FileNotFoundException {
        byte[] data = null;
        int readCount;
        try {
            // a zero-length buffer would make read() return 0 forever
            byte[] buffer = new byte[Math.max(is.available(), 1024)];
            ByteArrayOutputStream bais = new ByteArrayOutputStream();
            while ((readCount = is.read(buffer)) != -1) {
                bais.write(buffer, 0, readCount);
            }
            return bais.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Open failures are only printed, and nothing is extracted in that case.
     */
    public static void unzipAsset(Context context, String zipFile, String location) {
        try {
            InputStream assetStream = context.getAssets().open(zipFile);
            unzip(assetStream, location);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public static void unzipFile(Context context, String filePath, String location) {
        try {
            InputStream is = new FileInputStream(filePath);
            unzip(is, location);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Extracts each entry under location, which is joined to entry names by plain string
     * concatenation, so it needs a trailing separator. Files that already exist are kept and not
     * overwritten. Any exception stops the loop and is logged, leaving whatever was already
     * written.
     */
    public static void unzip(InputStream is, String location) {
        createFolder(location, "");
        byte[] buffer = new byte[1024];
        int count;
        try (ZipInputStream zin = new ZipInputStream(is)) {
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                Log.v(LOG_TAG, "Unzipping " + ze.getName() + " to " + location);
                // skip entries that would end up outside the target folder
                if (("/" + ze.getName() + "/").contains("/../")) {
                    Log.w(LOG_TAG, "Skipping entry " + ze.getName());
                    continue;
                }
                if (ze.isDirectory()) {
                    createFolder(location, ze.getName());
                    continue;
                }
                if (!new File(location + ze.getName()).exists()) {
                    // An entry's folder need not have an entry of its own.
                    new File(location + ze.getName()).getParentFile().mkdirs();
                    try (FileOutputStream fout = new FileOutputStream(location + ze.getName())) {
                        while ((count = zin.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                        }
                    }
                    // This is reached only for written entries. getNextEntry also closes the
                    // current entry, so entries that were skipped need no call.
                    zin.closeEntry();
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "unzip", e);
        }
    }

    /**
     * mkdirs returns false when creation fails, and also when a plain file already has that path;
     * in either case only a warning is logged.
     */
    private static void createFolder(String location, String zipFileName) {
        File unzipFile = new File(location + zipFileName);
        if (!unzipFile.isDirectory()) {
            final boolean created = unzipFile.mkdirs();
            if (!created) {
                Log.w(LOG_TAG, "Failed to create folder " + unzipFile.getName());
            }
        }
    }
}
