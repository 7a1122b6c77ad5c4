/*
 * Routes two log endpoints to one shared UserController. GET on "//fileDownload" goes to
 * UserControllerDownloadHandler, and POST on "//fileList" goes to UserControllerListHandler. The
 * framework reads these routes through getMappingMap and the controller through getHost.
 */
package com.galvilio.common.log;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.mapping.Method;
import com.yanzhenjie.andserver.framework.mapping.Path;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Mapping adapter for HostInstance class com.galvilio.common.log.UserController.
 */
public final class UserControllerAdapter extends MappingAdapter {

    /**
     * One controller instance is shared by both handlers and every request.
     */
    private UserController mHost;

    /**
     * LinkedHashMap keeps insertion order, so the download mapping is iterated before the list
     * mapping.
     */
    private Map<Mapping, RequestHandler> mMappingMap = new LinkedHashMap<>();

    /**
     * The default constructor.
     */
    public UserControllerAdapter() {
        super();
        mHost = new UserController();
        // mapping for method: String com.galvilio.common.log.UserController.download(HttpRequest, HttpResponse,String)
        Mapping mapping0 = new Mapping();
        Path path0 = new Path();
        // Both the bare and the trailing-slash forms are accepted, so either path reaches the
        // handler.
        path0.addRule("//fileDownload");
        path0.addRule("//fileDownload/");
        mapping0.setPath(path0);
        Method method0 = new Method();
        // Only GET reaches download; other methods do not match this mapping.
        method0.addRule("GET");
        mapping0.setMethod(method0);

        Addition addition0 = new Addition();
        // The empty Addition and null cross-origin settings are passed to the handler unchanged.
        mMappingMap.put(mapping0, new UserControllerDownloadHandler(mHost, mapping0, addition0, null));


        // mapping for method: String com.galvilio.common.log.UserController.list(HttpRequest, HttpResponse)
        Mapping mapping1 = new Mapping();
        Path path1 = new Path();
        path1.addRule("//fileList/");
        path1.addRule("//fileList");
        mapping1.setPath(path1);
        Method method1 = new Method();
        // Only POST reaches the file list.
        method1.addRule("POST");
        mapping1.setMethod(method1);

        Addition addition1 = new Addition();
        mMappingMap.put(mapping1, new UserControllerListHandler(mHost, mapping1, addition1, null));


    }

    @Override
    protected Map<Mapping,RequestHandler> getMappingMap() {
        // Returns the live map built in the constructor.
        return mMappingMap;
    }

    @Override
    protected UserController getHost() {
        return mHost;
    }
	
}
