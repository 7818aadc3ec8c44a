package com.rennerel.mobileplatform.networkG;

/**
 * Receives the outcome of an HttpTaskG or HttpApiG request on the main thread: the result code
 * (HttpTaskG.HTTP_REQ_SUCCESS when the request went through) and the reply body, or null.
 */
public interface IHttpCallbackG {
    void OnResult(int ret, String data);
}
