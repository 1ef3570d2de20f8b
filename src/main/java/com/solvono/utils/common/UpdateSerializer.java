/*
 * Converts an UpdateInfo to a text string and back with Java object serialization; each method
 * undoes the other's steps in reverse order.
 */
package com.solvono.utils.common;

import com.solvono.utils.model.UpdateInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UpdateSerializer {
	public static UpdateInfo deserialize(String str) throws IOException,
			ClassNotFoundException {
		str = URLDecoder.decode(str, "UTF-8");
		UpdateInfo reObject = null;
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				str.getBytes("ISO-8859-1"));
		ObjectInputStream objectInputStream = new ObjectInputStream(
				byteArrayInputStream);
		reObject = (UpdateInfo) objectInputStream.readObject();
		objectInputStream.close();
		byteArrayInputStream.close();
		return reObject;
	}

	public static String serialize(UpdateInfo updateInfo) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				byteArrayOutputStream);
		objectOutputStream.writeObject(updateInfo);
		// Decoding the bytes as ISO-8859-1 gives one char per byte with nothing lost, and
		// URL-encoding then turns control and high-range chars into plain ASCII.
		String str = byteArrayOutputStream.toString("ISO-8859-1");
		str = URLEncoder.encode(str, "UTF-8");
		objectOutputStream.close();
		byteArrayOutputStream.close();
		return str;
	}
}
