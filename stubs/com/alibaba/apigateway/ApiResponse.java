// Stand-in for the Alibaba Cloud API gateway SDK's ApiResponse (com.alibaba.apigateway; the
// service cannot be reached from here, so no response is ever made).
package com.alibaba.apigateway;

public class ApiResponse {
    private final String stringBody;

    ApiResponse(String stringBody) {
        this.stringBody = stringBody;
    }

    public String getStringBody() {
        return stringBody;
    }
}
