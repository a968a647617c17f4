/*
 * Retrofit request converter that serializes a value with Gson through the given type and sends
 * the JSON text as a text/plain UTF-8 body rather than application/json.
 */
package com.ixnevia.spatchcardio.converter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType TEXT_MEDIA_TYPE = MediaType.parse("text/plain; charset=UTF-8");

    private final Gson gson;
    private final Type type;

    GsonRequestBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // getAsJsonObject throws IllegalStateException if the value serializes to anything but a
        // JSON object, such as an array, a primitive or the JsonNull produced for a null value.
        JsonObject jsonObj = gson.toJsonTree(value, type).getAsJsonObject();

        String data = jsonObj.getAsJsonObject().toString();
        return RequestBody.create(TEXT_MEDIA_TYPE, data);
    }
}
