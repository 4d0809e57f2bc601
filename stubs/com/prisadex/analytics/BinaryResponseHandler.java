// Stand-in for a helper of the Prisadex ad SDK, which cannot be had here: see README.
// The body of a successful HTTP response, as bytes.
package com.prisadex.analytics;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

public class BinaryResponseHandler implements ResponseHandler<byte[]> {
    public byte[] handleResponse(HttpResponse response) throws IOException {
        int status = response.getStatusLine().getStatusCode();
        if (status >= 300) {
            throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
        }
        return (response.getEntity() == null) ? null : EntityUtils.toByteArray(response.getEntity());
    }
}
