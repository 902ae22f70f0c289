package com.zalvidor.rest.api;

import com.zalvidor.rest.RestException;

import java.lang.reflect.Type;

/**
 * <p/>
 * This interface can be used to handle response replied by remote server.
 * <p/>
 * <br/>
 * How to handling response replied and exceptions is by you. e.g. you can do a
 * json transfer, or do a xml transfer, even pass directly is also ok. Just
 * using any method as you wanna, anything is on your call.
 * </br/>
 */
public interface ResponseHandler {


    /**
     * You can handle the response by using any method you wannna, like file,
     * json, and so on, just be sure that you are using the format that remote
     * server supported
     *
     * @param response response result that replied by server, should not be null
     * @param type     the class instance type of return result
     * @throws RestException should be thrown when remote server return a error,
     *                          just throw it to caller and handle it wherever you wanna
     */
    <T> T handleResponse(String response, Type type) throws RestException;

    /**
     * Handle exception occurred in remote server or just an app db_exception.<br/>
     * <p/>
     * <br/>
     * you are under full control what to do after handle the response or
     * exception, such as, notifying user by {@link android.widget.Toast}
     *
     * @param errorCode    error code
     * @param errorMessage error message
     */
    void handleException(int errorCode, String errorMessage);

}
