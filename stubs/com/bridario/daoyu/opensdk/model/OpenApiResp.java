// Stand-in for the DaoYu open API's answer (com.bridario.daoyu.opensdk.model.OpenApiResp): the
// result of a DaoYu sign-in, read from the extras of the intent DaoYu answers with.
package com.bridario.daoyu.opensdk.model;

import android.os.Bundle;

public class OpenApiResp {
    public static final String EXTRA_ERROR_CODE = "dy_error_code";
    public static final String EXTRA_ERROR_MSG = "dy_error_msg";
    public static final String EXTRA_USER_ID = "dy_user_id";
    public static final String EXTRA_TICKET = "dy_ticket";

    public int errorCode;
    public String errorMsg;
    public String userId;
    public String ticket;

    public OpenApiResp(Bundle extras) {
        errorCode = extras.getInt(EXTRA_ERROR_CODE);
        errorMsg = extras.getString(EXTRA_ERROR_MSG);
        userId = extras.getString(EXTRA_USER_ID);
        ticket = extras.getString(EXTRA_TICKET);
    }
}
