// Stand-in for the maker's HTTP utilities (com.zenratra.utils.http, not served by any registry).
package com.zenratra.utils.http;

public class Request {
    public final String method;
    public final String url;

    Request(String method, String url) {
        this.method = method;
        this.url = url;
    }
}
