// Stand-in for the Alibaba Cloud API gateway SDK's HttpMethod (com.alibaba.apigateway; the service
// cannot be reached from here).
package com.alibaba.apigateway.enums;

public enum HttpMethod {
    GET, POST
}
