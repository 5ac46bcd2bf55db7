/*
 * Plugs into Retrofit as its converter. Responses arrive as Base64 text, are decoded to a UTF-8
 * JSON string and are parsed with Gson into the declared type. Request bodies are sent as the
 * value's toString() with a JSON media type. RetrofitHolder installs it with a lenient Gson.
 */
package app.network;

import androidx.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import app.util.DebugLog;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import org.apache.commons.codec.binary.Base64;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class DecryptingConverterFactory extends Converter.Factory {
    public final Gson gson;

    public DecryptingConverterFactory(Gson gson) {
        // Gson is required up front because both converter methods call gson.getAdapter for each
        // endpoint type.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    @Nullable
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is looked up, but the request converter does not keep it, so body values
        // never pass through Gson.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new JsonRequestConverter<>(gson, adapter);
    }

    @Override
    @Nullable
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                          Retrofit retrofit) {
        // An adapter is chosen per declared return type, for example BaseBean for both ApiService
        // calls.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new DecryptingResponseConverter<>(gson, adapter);
    }

    public class DecryptingResponseConverter<T> implements Converter<ResponseBody, T> {
        public final TypeAdapter<T> adapter;

        public DecryptingResponseConverter(Gson gson, TypeAdapter<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            // 字符串解密
            String rawStr = value.string();
            String newStr = null;
            try {
                if(rawStr!=null){
                    // Decodes the Base64 text; for example, the body "e30=" becomes the JSON "{}".
                    byte[] result = Base64.decodeBase64(rawStr.getBytes("utf-8"));
                    newStr = new String(result,"utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                String.format("字符串：%s，解密异常", rawStr);
                e.getMessage();
            }
            DebugLog.log("解密后的服务器数据字符串：" + newStr);

            Reader reader = new StringReader(newStr);

            JsonReader jsonReader = gson.newJsonReader(reader);
            // The finally block closes both readers whether parsing succeeds or throws.
            try {
                return adapter.read(jsonReader);
            } finally {
                reader.close();
                jsonReader.close();
            }
        }
    }


    public static class JsonRequestConverter<T> implements Converter<T, RequestBody> {
        private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

        public JsonRequestConverter(Gson gson, TypeAdapter<T> adapter) {

        }

        @Override
        public RequestBody convert(T value) throws IOException {
            // Calling toString on the value means a null body throws NullPointerException here.
            DebugLog.log("value.toString()--->" + value.toString());
            // The body is the object's own string form rather than Gson output, so a caller must
            // pass an already serialized JSON string, or an object whose toString yields JSON.
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), value.toString());
        }

    }


}
