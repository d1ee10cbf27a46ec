/*
 * Hashes the first signing certificate of a given package. getSignatureHash applies the named
 * MessageDigest algorithm and formats MD5 as lowercase hex without separators, and other
 * algorithms as colon-separated uppercase hex. getKeyHash instead Base64-encodes a SHA-1 digest.
 * On API 28 and later the certificate comes from signingInfo, earlier from the signatures array.
 * An unknown package or algorithm is printed and yields null.
 */
package com.cocos.game;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppSignatureHelper {
    public static String getSignatureHash(PackageManager packageManager, String packageName, String algorithm) {
        try {
            PackageInfo packageInfo;

            // The flag requested must match the field read below: signingInfo for API 28 and
            // later, signatures before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            } else {
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            }

            // Only the first signer is hashed; any further signers are ignored.
            byte[] certificate = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                    packageInfo.signingInfo.getApkContentsSigners()[0].toByteArray() :
                    packageInfo.signatures[0].toByteArray();

            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            byte[] digest = messageDigest.digest(certificate);
            // The format depends on the exact string "MD5"; a digest of bytes 0x0A, 0xFF becomes
            // "0aff" for MD5 but "0A:FF" for SHA-1 or SHA-256.
            return "MD5".equals(algorithm) ? bytesToHex(digest) : bytesToHexWithColons(digest);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String bytesToHexWithColons(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        // A colon goes before every byte except the first, so a 32-byte SHA-256 digest gives 64
        // hex digits plus 31 colons, 95 characters in all.
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                result.append(':');
            }
            // Formatter treats a negative byte as unsigned, so the byte -1 prints as "FF".
            result.append(String.format("%02X", bytes[i]));
        }
        return result.toString();
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte aByte : bytes) {
            result.append(String.format("%02x", aByte));
        }
        return result.toString();
    }

    public static String getSHA256Signature(PackageManager packageManager, String packageName) {
        return getSignatureHash(packageManager, packageName, "SHA-256");
    }

    public static String getSHA1Signature(PackageManager packageManager, String packageName) {
        return getSignatureHash(packageManager, packageName, "SHA-1");
    }

    public static String getMD5Signature(PackageManager packageManager, String packageName) {
        return getSignatureHash(packageManager, packageName, "MD5");
    }

    /**
     * Uses the same certificate as getSignatureHash; the 20-byte SHA-1 digest encodes to 28 Base64
     * characters, and NO_WRAP keeps any trailing newline out.
     */
    public static String getKeyHash(PackageManager packageManager, String packageName) {
        try {
            PackageInfo packageInfo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            } else {
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            }

            byte[] certificate = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                    packageInfo.signingInfo.getApkContentsSigners()[0].toByteArray() :
                    packageInfo.signatures[0].toByteArray();

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(certificate);
            return android.util.Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
