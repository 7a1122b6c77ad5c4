package com.galvilio.common.log;

import java.util.List;

/**
 * The log web server's answer to a file list request, sent as JSON (Gson): isOk, an error text
 * when the folder can't be read, a note (e.g. for an empty folder) and the files.
 */
public class JsonResponse {
    private final boolean isOk;
    private final String errMsg;
    private final String msg;
    private final List<LogFile> data;

    public JsonResponse(boolean isOk, String errMsg, String msg, List<LogFile> data) {
        this.isOk = isOk;
        this.errMsg = errMsg;
        this.msg = msg;
        this.data = data;
    }
}
