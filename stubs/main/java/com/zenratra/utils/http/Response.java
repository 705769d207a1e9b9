// Stand-in for the maker's HTTP utilities (com.zenratra.utils.http, not served by any registry).
package com.zenratra.utils.http;

public class Response {
    public final int responseCode;
    public final byte[] responseContent;

    Response(int responseCode, byte[] responseContent) {
        this.responseCode = responseCode;
        this.responseContent = responseContent;
    }
}
