package com.torlavik.assistant.network;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.a.ap;
import com.squareup.a.au;
import com.squareup.a.k;

import java.io.IOException;

/**
 * Http Request's asynchronous Callback for JSON object
 */
public abstract class JsonCallback<T> implements k {

    private final Class<T> valueType;
    private Handler handler;

    public JsonCallback(Class<T> valueType) {
        this.valueType = valueType;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void a(ap call, final IOException exception) {
        handler.post(new JsonFailureNotifier(this, exception));
    }

    @Override
    public void a(au response) throws IOException {

        if (response.c()) {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.disable(
                    DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            String result = response.g().string();
            T value;
            try {
                value = objectMapper.readValue(result, valueType);
                handler.post(new JsonSuccessNotifier(this, value));
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void onSuccess(T value) {
    }

    public void onFailure(IOException exception) {
    }

}
