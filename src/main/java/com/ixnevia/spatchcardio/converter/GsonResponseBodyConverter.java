/*
 * Retrofit response converter that reads the whole body as text and parses it with Gson into the
 * configured type, closing both readers whether or not parsing succeeds.
 */
package com.ixnevia.spatchcardio.converter;

import com.google.common.io.CharStreams;
import com.google.gson.Gson;
import com.ixnevia.spatchcardio.util.CryptoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // Declared before the try so the finally block can see it; it stays null only if the
        // BufferedReader constructor never ran.
        BufferedReader bufferedReader = null;
        Reader reader = value.charStream();
        try {
            bufferedReader = new BufferedReader(reader);
            // The whole body is parsed.
            String body;
            // A JSON body spread over several lines is read whole, line breaks included. An empty
            // body returns null.
            if (!(body = CharStreams.toString(bufferedReader)).isEmpty()) {
                // Malformed JSON makes Gson throw, and that exception reaches the caller after the
                // finally block runs.
                return gson.fromJson(body, type);
            }
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            CryptoUtils.closeQuietly(reader);
        }
        return null;
    }
}
