/*
 * Per-request result handler whose generic argument decides how JsonRequest converts the body.
 * deliverErrorsDirectly routes errors to onError instead of the shared listener.
 */
package com.melvitix.mobile.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResponseCallback<T> {
    boolean deliverErrorsDirectly;
    Type dataType;
    String dataKey;

    public ResponseCallback() {
        try {
            // Reads the concrete type argument of the subclass. For new
            // ResponseCallback<User>(){...} it yields User. A raw subclass makes the cast throw,
            // so dataType stays null and JsonRequest delivers raw text.
            ParameterizedType parameterizedType = (ParameterizedType) this.getClass().getGenericSuperclass();
            dataType = (parameterizedType).getActualTypeArguments()[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        deliverErrorsDirectly = false;
    }

    public ResponseCallback(boolean deliverErrorsDirectly) {
        try {
            ParameterizedType parameterizedType = (ParameterizedType) this.getClass().getGenericSuperclass();
            dataType = (parameterizedType).getActualTypeArguments()[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.deliverErrorsDirectly = deliverErrorsDirectly;
    }

    public void onFinish() {
    }

    public abstract void onSuccess(T result);

    public void onError(String message) {
    }
}
