/*
 * Retrofit converter factory that turns response bodies into objects through Jackson. Each create
 * call switches off FAIL_ON_UNKNOWN_PROPERTIES on the mapper it is given. responseBodyConverter
 * then builds a type-specific reader, which JacksonResponseBodyConverter uses to check the server
 * code before binding.
 */
package com.gallebex.xmamt.http;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JacksonConverterFactory extends Converter.Factory {
    private final ObjectMapper objectMapper;

    public static JacksonConverterFactory createDefault() {
        return create(new ObjectMapper());
    }

    public static JacksonConverterFactory create(ObjectMapper mapper) {
        if (mapper == null) {
            throw new NullPointerException("mapper == null");
        } else {
            // This changes the caller's mapper, so JSON fields with no matching property are
            // ignored wherever that mapper is used, not only here.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return new JacksonConverterFactory(mapper);
        }
    }

    private JacksonConverterFactory(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The reader is built for the exact declared type, generics included, so a return type
        // such as HttpResponse<List<X>> also binds the element type.
        JavaType javaType = this.objectMapper.getTypeFactory().constructType(type);
        ObjectReader reader = this.objectMapper.readerFor(javaType);
        return new JacksonResponseBodyConverter<>(reader, type);
    }
}
