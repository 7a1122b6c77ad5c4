/*
 * Request handler that turns a file-list request into a call to UserController.list. onHandle
 * reads the request's path and method, reads the body when the method allows one, calls the
 * controller with the request and response, and wraps the JSON string it returns in an ObjectView.
 * Unlike the download handler, it reads no parameters.
 */
package com.galvilio.common.log;

import android.content.Context;

import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.cross.CrossOrigin;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;

/**
 * Handler mapping for HostInstance method com.galvilio.common.log.UserController.list(HttpRequest, HttpResponse).
 */
public final class UserControllerListHandler extends MappingHandler {

    /**
     * Cast to UserController in onHandle; any other host type fails with ClassCastException.
     */
    private Object mHost;

    /**
     * The default constructor.
     *
     * @param host     instance.
     * @param mapping  mapping.
     * @param addition addition.
     */
    public UserControllerListHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        this.mHost = host;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        Context context = (Context)request.getAttribute("android.context");


        String path = request.getPath();
        HttpMethod requestMethod = request.getMethod();
        Object object = request.getAttribute("http.message.converter");
        MessageConverter converter = null;
        // The converter is kept only when the attribute is a MessageConverter.
        if ((object != null) && (object instanceof MessageConverter)) {
            converter = (MessageConverter)object;
        }

        MultipartRequest multipartRequest = null;
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest)request;
        }
        // POST allows a body, so the body is read before the controller runs.
        if (requestMethod.allowBody()) {
            request.getBody();
        }

        // parse url's variable.
        getPathVariable(path);
        // parameter for: HttpRequest request
        // parameter for: HttpResponse response
        String methodResult = ((UserController)mHost).list(request, response);



        // The JSON text is returned in an ObjectView with the true flag.
        return new ObjectView(true, methodResult);
    }

}
