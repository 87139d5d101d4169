/*
 * Lets Retrofit read response bodies as String and send String parameters as plain-text request
 * bodies. For any other type, both factory methods return null, which tells Retrofit to ask the
 * next registered converter factory.
 */
package com.netease.cain.retrofit.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A string converter for retrofit2
 */

public final class StringConverterFactory extends Converter.Factory {


    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[]
            annotations, Retrofit retrofit) {
        // The match is on the exact type, so only values declared as String are handled, not
        // CharSequence or Object.
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    return readString(value);
                }

                public String readString(ResponseBody value) throws IOException {
                    ResponseBody body = value;
                    // ResponseBody.string() reads the whole body into memory, decodes it with the
                    // body's charset and closes the body.
                    return body.string();
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[]
            parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) throws IOException {

                    return createBody(value);
                }

                public RequestBody createBody(String value) throws IOException {
                    // The parsed media type has no charset, so OkHttp encodes the string as UTF-8
                    // and adds that charset to the content type.
                    return RequestBody.create(MediaType.parse("text/plain"), value);
                }
            };
        }
        return null;
    }
}
