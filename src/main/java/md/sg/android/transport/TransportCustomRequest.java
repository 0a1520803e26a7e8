/*
 * Volley request that turns a JSON reply into an object of the given class and hands the result to
 * a RestClientCallback: successes go to its listener, failures to its error listener. It passes a
 * null URL to Volley, so every subclass must override getUrl. parseNetworkResponse decodes the
 * bytes with the charset named in the response headers and parses them with the shared Gson
 * instance. An unsupported charset or malformed JSON becomes a ParseError.
 */
package md.sg.android.transport;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import md.sg.android.util.JsonUtil;

public class TransportCustomRequest<T> extends Request<T> {

    private static final String TAG = TransportCustomRequest.class.getName();

    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    private Map<String, String> params;

    public TransportCustomRequest(int method, Class<T> clazz, RestClientCallback restClientCallback) {
        super(method, null, restClientCallback.getErrorListener());
        this.clazz = clazz;
        // This is an unchecked cast: the callback's listener accepts TransportResponse, so T must
        // be TransportResponse.
        listener = (Response.Listener<T>) restClientCallback.getListener();
    }

    @Override
    protected void deliverResponse(T response) {
        this.listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            final String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            T obj = JsonUtil.gson.fromJson(jsonString, clazz);
            result = Response.success(obj, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

}
