package com.meltarix.portal.android.cocos;

/**
 * Receives the answer of one remote configuration request.
 *
 * @param <T> the document the request is answered with
 */
public interface CocosCallback<T> {

    void onSuccess(T result);

    void onError(CocosException exception);
}
