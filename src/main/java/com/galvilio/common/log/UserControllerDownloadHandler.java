/*
 * Request handler that turns a file download request into a call to UserController.download.
 * onHandle reads the request's path and method, reads the body when the method allows one,
 * requires a non-empty "name" parameter, passes it to the controller, and wraps the returned text
 * in an ObjectView.
 */
package com.galvilio.common.log;

import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.andserver.error.ParamMissingException;
import com.yanzhenjie.andserver.error.ParamValidateException;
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
 * Handler mapping for HostInstance method com.galvilio.common.log.UserController.download(HttpRequest, HttpResponse,String).
 */
public final class UserControllerDownloadHandler extends MappingHandler {

    /**
     * The controller passed in by UserControllerAdapter; onHandle casts it to UserController, so
     * another type would fail with ClassCastException.
     */
    private Object mHost;

    /**
     * The default constructor.
     *
     * @param host     instance.
     * @param mapping  mapping.
     * @param addition addition.
     */
    public UserControllerDownloadHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        // The superclass receives the same host, mapping, addition and cross-origin settings.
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
        // The converter is kept only if the attribute is a MessageConverter; otherwise it stays
        // null.
        if ((object != null) && (object instanceof MessageConverter)) {
            converter = (MessageConverter)object;
        }

        MultipartRequest multipartRequest = null;
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest)request;
        }
        // GET, the only method mapped here, reads no body.
        if (requestMethod.allowBody()) {
            request.getBody();
        }

        // parse url's variable.
        getPathVariable(path);
        // parameter for: HttpRequest request
        // parameter for: HttpResponse response
        // parameter for: String name
        String name;
        String tempName = request.getParameter("name");
        // A missing parameter or "name=" with no value throws ParamMissingException before the
        // controller runs.
        if (TextUtils.isEmpty(tempName)) {
			throw new ParamMissingException("name");
        } else {
            try {
                // valueOf returns the given String unchanged, so name equals the parameter.
                name = String.valueOf(tempName);
            } catch (Throwable e) {
                throw new ParamValidateException(e);
            }
        }
        // Any text the controller returns, including an empty string for a rejected or missing
        // file, becomes the body.
        String methodResult = ((UserController)mHost).download(request, response, name);



        // The true flag is passed to ObjectView together with the file text.
        return new ObjectView(true, methodResult);
    }

}
