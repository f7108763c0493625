// Stand-in for the Alibaba Cloud API gateway SDK's ApiGatewayClient (com.alibaba.apigateway; the
// service cannot be reached from here): every call fails with ApiInvokeException, delivered on a
// background thread as the SDK delivers its callbacks; nothing is sent anywhere.
package com.alibaba.apigateway.client;

import android.content.Context;

import com.alibaba.apigateway.ApiInvokeException;
import com.alibaba.apigateway.ApiRequest;
import com.alibaba.apigateway.ApiResponseCallback;
import com.alibaba.apigateway.service.RpcService;

public class ApiGatewayClient {
    private static RpcService rpcService;

    public static synchronized void init(Context context, boolean debug) {
        if (rpcService == null) {
            rpcService = new UnreachableRpcService();
        }
    }

    /** The service made by init; null before init. */
    public static synchronized RpcService getRpcService() {
        return rpcService;
    }

    private static class UnreachableRpcService implements RpcService {
        @Override
        public void call(final ApiRequest request, final ApiResponseCallback callback) {
            Thread thread = new Thread(() -> callback.onException(new ApiInvokeException(
                    "API gateway unreachable: " + request.getMethod() + " " + request.getAddress() + request.getPath())),
                    "apigateway-call");
            thread.setDaemon(true);
            thread.start();
        }
    }
}
