// Stand-in for the maker's HTTP utilities (com.zenratra.utils.http, not served by any registry).
package com.zenratra.utils.http;

import java.io.IOException;

public interface Callback {
    void onFailure(Request request, IOException e);

    void onResponse(Response response);
}
