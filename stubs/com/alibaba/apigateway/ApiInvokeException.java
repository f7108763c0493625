// Stand-in for the Alibaba Cloud API gateway SDK's ApiInvokeException (com.alibaba.apigateway; the
// service cannot be reached from here).
package com.alibaba.apigateway;

public class ApiInvokeException extends Exception {
    public ApiInvokeException(String message) {
        super(message);
    }
}
