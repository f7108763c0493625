// Stand-in for the Alibaba Cloud API gateway SDK's RpcService (com.alibaba.apigateway; the service
// cannot be reached from here).
package com.alibaba.apigateway.service;

import com.alibaba.apigateway.ApiRequest;
import com.alibaba.apigateway.ApiResponseCallback;

public interface RpcService {
    /** Sends the request; the answer or the failure comes to the callback on a background thread. */
    void call(ApiRequest request, ApiResponseCallback callback);
}
