/*
 * Response callback plus shared status codes: -1 for server timeout, 0 to 3 for the others.
 */
package com.tordarel.idoto.listener;

import com.tordarel.idoto.data.RespData;

public interface OnMsgRespListener {
    int STATUS_SERVER_TIMEOUT = -1;
    int STATUS_SEND_FAILED = 0;
    int STATUS_SEND_SUCCESS = 1;
    int STATUS_GET_SUCCESS = 2;
    int STATUS_SERVER_REFUSE = 3;

    void onResponse(RespData respData);
}
