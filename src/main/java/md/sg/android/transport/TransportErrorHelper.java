/*
 * Turns a Volley request failure into a TransportResponse whose message is a user-facing string
 * resource, so callers can treat failures and server replies as one type. getTransportResponse
 * picks a branch from the error's class and from whether AndroidUtil reports the device online.
 * Server and auth errors go to handleServerError, which tries to read the server's own JSON body
 * for a few HTTP statuses. Every method is static and keeps no state, and the context always comes
 * from MainApp.getAppContext.
 */
package md.sg.android.transport;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.JsonParseException;

import md.sg.android.R;
import md.sg.android.app.MainApp;
import md.sg.android.util.AndroidUtil;
import md.sg.android.util.JsonUtil;
import md.sg.android.util.StringUtil;

public class TransportErrorHelper {
    private static final String TAG = TransportErrorHelper.class.getName();

    public static TransportResponse getTransportResponse(VolleyError volleyError) {
        Context context = MainApp.getAppContext();

        NetworkResponse networkResponse = volleyError.networkResponse;
        if (networkResponse != null) {
            String headersMapAsString = StringUtil.mapPrettyPrint(networkResponse.headers);
            String responseBodyAsString = new String(networkResponse.data);
        }

        TransportResponse transportResponse = null;
        // Branch order decides the message. A network-class error while the device reports being
        // online is treated as the service being unreachable, and so is any timeout. For example,
        // a NoConnectionError while online gives err_no_service, but offline it falls through to
        // the third branch and gives err_no_network. Any other error class, such as a parse error,
        // reaches the last branch.
        if ((AndroidUtil.isOnline(context) && isNetworkProblem(volleyError))
                || volleyError instanceof TimeoutError) {
            transportResponse = new TransportResponse();
            transportResponse.setMessage(context.getResources().getString(R.string.err_no_service));
        } else if (isServerProblem(volleyError)) {
            // ServerError and AuthFailureError both land here, so a 401 or 403 can still carry the
            // server's parsed body.
            transportResponse = handleServerError(volleyError, context);
        } else if (isNetworkProblem(volleyError)) {
            transportResponse = new TransportResponse();
            transportResponse.setMessage(context.getResources().getString(R.string.err_no_network));
        } else {
            transportResponse = new TransportResponse();
            transportResponse.setMessage(context.getResources().getString(R.string.err_no_service));
        }

        return transportResponse;
    }

    /**
     * Only statuses 400, 401, 403, 404 and 422 are parsed as a TransportResponse JSON body. Any
     * other status, or an error with no network response, yields the object made on the next line
     * with err_no_service and a null code.
     */
    private static TransportResponse handleServerError(VolleyError volleyError, Context context) {
        TransportResponse transportResponse = new TransportResponse();
        NetworkResponse networkResponse = volleyError.networkResponse;
        if (networkResponse != null) {
            switch (networkResponse.statusCode) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 422:
                    try {
                        String data = new String(networkResponse.data);
                        // Gson returns null for an empty body, and the next check turns that into
                        // an exception so the catch supplies the fallback message.
                        transportResponse = JsonUtil.gson.fromJson(data, TransportResponse.class);
                        if (transportResponse == null) {
                            throw new JsonParseException("empty body");
                        }
                        // For 403 the parsed code is kept, but the server's message is replaced by
                        // the local forbidden-access text.
                        if (networkResponse.statusCode == 403) {
                            transportResponse.setMessage(context.getString(R.string.err_forbidden_access));
                        }
                    } catch (Exception e) {
                        // an empty body parses to null
                        if (transportResponse == null) {
                            // This runs only when Gson returned null. If fromJson threw instead,
                            // the assignment never happened and the variable still holds the
                            // unfilled object from the top, whose code stays null.
                            transportResponse = new TransportResponse();
                        }
                        transportResponse.setMessage(context.getResources().getString(R.string.err_no_service));
                    }
                    break;
                default:
                    transportResponse.setMessage(context.getResources().getString(R.string.err_no_service));
                    break;
            }
        } else {
            transportResponse.setMessage(context.getResources().getString(R.string.err_no_service));
        }
        return transportResponse;
    }

    /**
     * Parameters are typed Object so any value can be tested; a non-VolleyError simply returns
     * false.
     */
    private static boolean isServerProblem(Object e) {
        return e instanceof ServerError || e instanceof AuthFailureError;
    }

    private static boolean isNetworkProblem(Object e) {
        return e instanceof NetworkError || e instanceof NoConnectionError;
    }
}
