/*
 * Reads a raw resource completely into a UTF-8 string once, at construction. constructUsingGson
 * then parses that string into any model class, matching Java field names to UpperCamelCase JSON
 * keys.
 */
package com.lannotor.androidApp.driverapp.utils;

import android.content.res.Resources;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a raw JSON resource, named as the backend names its fields, into a model.
 */
public class JSONResourceReader {

    private final String jsonString;

    public JSONResourceReader(Resources resources, int id) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = resources.openRawResource(id)) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; each pass appends
            // only the n bytes actually read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // An I/O failure surfaces as the unchecked NotFoundException, so callers need not
            // catch IOException.
            throw new Resources.NotFoundException(e.getMessage());
        }
        jsonString = new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }

    public <T> T constructUsingGson(Class<T> type) {
        // UPPER_CAMEL_CASE maps a field such as driverId to the key "DriverId". A new Gson is
        // built on each call, and the same string can be parsed more than once.
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create().fromJson(jsonString, type);
    }
}
