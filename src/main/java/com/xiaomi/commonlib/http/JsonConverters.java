/*
 * Wraps Gson's Retrofit converter factory so every parsed response body passes through a
 * post-parse hook before Retrofit hands it on, while request bodies go through Gson unchanged. The
 * shared GSON instance is also what HttpResource reads and writes its cache files with, so cached
 * and network data use one mapping.
 */
package com.xiaomi.commonlib.http;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collection;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The JSON converters of the app's Retrofit instances: Gson, then onConverted on the data of each
 * envelope that is Convertible (or on each Convertible element of its list).
 */
public final class JsonConverters {
    static final Gson GSON = new Gson();

    private JsonConverters() {
    }

    public static final class ConverterFactoryHolder extends Converter.Factory {
        private final Converter.Factory gson = GsonConverterFactory.create(GSON);

        public static ConverterFactoryHolder create() {
            return new ConverterFactoryHolder();
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            Converter<ResponseBody, ?> converter = gson.responseBodyConverter(type, annotations, retrofit);
            // The Gson converter is looked up once per type when Retrofit builds the method; the
            // lambda then runs for each response, parsing first and running the hooks on the
            // parsed object.
            return value -> convert(converter.convert(value));
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return gson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }

        private static Object convert(Object body) throws IOException {
            // A body that is not a NetResponse is checked itself, so a bare Convertible also gets
            // its hook. Only one level is walked: items of a list are hooked, nested collections
            // are not, and null data matches neither branch.
            Object data = body instanceof NetResponse ? ((NetResponse<?>) body).getData() : body;
            if (data instanceof Convertible) {
                ((Convertible) data).onConverted();
            } else if (data instanceof Collection) {
                for (Object item : (Collection<?>) data) {
                    if (item instanceof Convertible) {
                        ((Convertible) item).onConverted();
                    }
                }
            }
            // The same parsed object is returned, so the hooks' effects are what Retrofit
            // delivers.
            return body;
        }
    }
}
