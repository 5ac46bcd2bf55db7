package codec;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class ParamEncoder {

    /**
     * The Base64 of the UTF-8 bytes of the JSON, sent as the base64_android form field.
     */
    public static String encode(String json) throws UnsupportedEncodingException {
        return Base64.encodeToString(json.getBytes("UTF-8"), Base64.DEFAULT);
    }
}
