/*
 * Reads a successful response body as text and uses Jackson to map it into an instance of the
 * class given at construction. The value or any error is then delivered to onSuccess or onFailure
 * on the Android main thread via posted notifier Runnables.
 */
package com.torlavik.assistant.network;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Http Request's asynchronous Callback for JSON object
 */
public abstract class JsonCallback<T> implements Callback {

    /**
     * Target class for readValue, supplied explicitly because the generic T is erased at runtime.
     */
    private final Class<T> valueType;
    private Handler handler;

    public JsonCallback(Class<T> valueType) {
        this.valueType = valueType;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFailure(Request call, final IOException exception) {
        handler.post(new JsonFailureNotifier(this, exception));
    }

    @Override
    public void onResponse(Response response) throws IOException {

        if (response.isSuccessful()) {
            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown JSON fields are ignored rather than failing, so extra server fields do not
            // break mapping.
            objectMapper.disable(
                    DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            // The whole body is read into memory as one String before parsing.
            String result = response.body().string();
            T value;
            try {
                value = objectMapper.readValue(result, valueType);
                handler.post(new JsonSuccessNotifier(this, value));
            } catch (JsonParseException e) {
                e.printStackTrace();
                handler.post(new JsonFailureNotifier(this, e));
            } catch (JsonMappingException e) {
                e.printStackTrace();
                handler.post(new JsonFailureNotifier(this, e));
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(new JsonFailureNotifier(this, e));
            }
        } else {
            response.body().close();
            handler.post(new JsonFailureNotifier(this, new IOException("Unexpected code " + response.code())));
        }
    }

    public void onSuccess(T value) {
    }

    public void onFailure(IOException exception) {
    }

}
