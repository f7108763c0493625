// Stand-in for the Alibaba Cloud API gateway SDK's ApiRequest (com.alibaba.apigateway; the service
// cannot be reached from here): the request's fields.
package com.alibaba.apigateway;

import com.alibaba.apigateway.enums.HttpMethod;

public class ApiRequest {
    private String address;
    private String path;
    private HttpMethod method = HttpMethod.GET;
    private String stringBody;
    private boolean trustServerCertificate;
    private int timeout;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public String getStringBody() {
        return stringBody;
    }

    public void setStringBody(String stringBody) {
        this.stringBody = stringBody;
    }

    public boolean getTrustServerCertificate() {
        return trustServerCertificate;
    }

    public void setTrustServerCertificate(boolean trustServerCertificate) {
        this.trustServerCertificate = trustServerCertificate;
    }

    /** In milliseconds. */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
