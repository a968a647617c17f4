/*
 * Converter factory that hands every Retrofit request and response body, of any declared type, to
 * Gson-backed converters that share one Gson instance. Retrofit asks its factories for a converter
 * once per body type, and this factory answers both kinds of request for all types. The Gson
 * passed to create(Gson) is the one every converter uses.
 */
package com.ixnevia.spatchcardio.converter;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A {@linkplain Converter.Factory converter} which uses GSON to serialize instances of
 * classes properties to JSON objects.
 */
public final class PlainTextGsonConverterFactory extends Converter.Factory {
    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static PlainTextGsonConverterFactory create() {
        // Each call builds a separate Gson with default settings.
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static PlainTextGsonConverterFactory create(Gson gson) {
        // create(Gson) is the only path to the private constructor.
        return new PlainTextGsonConverterFactory(gson);
    }

    /**
     * Shared by every converter this factory creates; set once in the constructor and never
     * replaced.
     */
    private final Gson gson;

    private PlainTextGsonConverterFactory(Gson gson) {
        // A null Gson fails here, when the factory is built, rather than when the first body is
        // converted.
        if (gson == null) throw new IllegalArgumentException("gson == null");
        this.gson = gson;
    }

    /**
     * This never returns null, so Retrofit picks this factory for every request body type.
     * Converter factories registered after it are never consulted for bodies.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // ignore param_annotation, method_annotations and retrofit
        return new GsonRequestBodyConverter<>(gson, type);
    }

    /**
     * Responses work the same way: every type goes to the whole-body response converter.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        // ignore annotations and retrofit
        return new GsonResponseBodyConverter<>(gson, type);
    }
}
