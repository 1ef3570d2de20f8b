/*
 * File helpers for free external storage and whole-file MD5 checksums; on failure both return a
 * marker value (-1 or 0, and null) instead of throwing.
 */
package com.solvono.utils.common;

import android.os.Environment;
import android.os.StatFs;

import com.solvono.utils.log.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class FileUtils {
	private static AppLogger LOG = AppLogger.getLogger(FileUtils.class);

	/**
	 * Returns free kilobytes on external storage, -1 when it isn't mounted, and 0 if StatFs fails.
	 */
	public static long getAvailableStorageKb() {
		long freeSpace = 0;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			try {
				File sdcardDir = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(sdcardDir.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				// Multiplying before dividing keeps small block sizes from rounding to zero: 1000
				// blocks of 4096 bytes give 4,096,000 bytes, or 4000 KB.
				freeSpace = availableBlocks * blockSize / 1024;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			freeSpace = -1;
		}
		return freeSpace;
	}

	/**
	 * Maps the whole file read-only and hashes it in one update call. Returns the 32-digit
	 * lowercase hex digest, or null if the file can't be opened, mapped or hashed.
	 */
	public static String getFileMd5(File file) {
		FileInputStream in = null;
		String md5 = null;
		try {
			in = new FileInputStream(file);
			MappedByteBuffer byteBuffer = in.getChannel().map(
					FileChannel.MapMode.READ_ONLY, 0, file.length());
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(byteBuffer);
			md5 = new BigInteger(1, digest.digest()).toString(16);
			// pad leading zeros dropped by BigInteger
			while (md5.length() < 32) {
				md5 = "0" + md5;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return md5;
	}
}
