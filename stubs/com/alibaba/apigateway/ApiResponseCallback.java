// Stand-in for the Alibaba Cloud API gateway SDK's ApiResponseCallback (com.alibaba.apigateway;
// the service cannot be reached from here).
package com.alibaba.apigateway;

public interface ApiResponseCallback {
    void onSuccess(ApiResponse response);

    void onException(ApiInvokeException exception);
}
