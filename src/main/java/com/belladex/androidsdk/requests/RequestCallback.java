/*
 * Single-method callback through which request classes deliver their result, with null marking a
 * failed request.
 */
package com.belladex.androidsdk.requests;

public interface RequestCallback<T> {

    void execute(T object);

}
