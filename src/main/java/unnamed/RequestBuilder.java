/*
 * Fluent holder for a Volley JSON request: setters record the url, body, method and listeners,
 * build turns them into one JsonObjectRequest, and execute queues that request.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/** 以 Volley 发送 JSON 请求。 */
public final class RequestBuilder {
    private final Context context;
    private String url;
    private JSONObject json;
    /**
     * Stays GET unless setMethod changes it; a null json means no request body.
     */
    private int method = Request.Method.GET;
    private Response.Listener<JSONObject> onSuccess;
    private Response.ErrorListener onError;
    private Request<JSONObject> request;

    private RequestBuilder(Context context) {
        this.context = context;
    }

    public static RequestBuilder with(Context context) {
        return new RequestBuilder(context);
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder json(JSONObject json) {
        this.json = json;
        return this;
    }

    public RequestBuilder setMethod(int method) {
        this.method = method;
        return this;
    }

    public RequestBuilder onSuccess(Response.Listener<JSONObject> onSuccess) {
        this.onSuccess = onSuccess;
        return this;
    }

    public RequestBuilder onError(Response.ErrorListener onError) {
        this.onError = onError;
        return this;
    }

    public RequestBuilder build() {
        // Captures the current settings, so setters called later change nothing until build runs
        // again.
        request = new JsonObjectRequest(method, url, json, onSuccess, onError);
        return this;
    }

    public void execute() {
        // Each call starts a new request queue, and Volley calls the listeners on the main thread.
        Volley.newRequestQueue(context).add(request);
    }
}
