package fr.bravalin.androidwearcrashreport.wear;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class Utils {
	/** Java serialization of object; empty when it cannot be serialized. */
	public static byte[] serializeObject(Object object) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		} catch (IOException e) {
			// Partial output is discarded. Callers get an empty array, never null.
			return new byte[0];
		}
		return bytes.toByteArray();
	}
}
