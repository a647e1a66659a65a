package callbacks;

import http.HttpResponse;

/** Stands in for AndroidAsync's HttpConnectCallback: told when a request has its response or failed. */
public interface ConnectCallback {
    void onConnected(Exception e, HttpResponse response);
}
