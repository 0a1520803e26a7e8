/*
 * Wraps a screen's WzManager in a pair of Volley listeners, which TransportCustomRequest installs
 * on every request that RestClientImpl builds. Successful responses go to onSuccess and errors to
 * onError. Subclasses override these; the base versions hide the progress indicator and, on error,
 * show the server message. An invalid-token error is handled first, by sending the user to
 * RegistrationActivity.
 */
package md.sg.android.transport;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import md.sg.android.activity.RegistrationActivity;
import md.sg.android.fragment.wz.WzManager;

public class RestClientCallback {

    private static final String TAG = RestClientCallback.class.getName();

    private Response.Listener<TransportResponse> listener;
    private Response.ErrorListener errorListener;
    private WzManager wzManager;

    /**
     * Any non-null first forceErrorHandling argument makes onError run even after the
     * invalid-token redirect. With none, the redirect is the only reaction.
     */
    public RestClientCallback(WzManager wzManager, Object... forceErrorHandling) {
        this.wzManager = wzManager;
        listener = new Response.Listener<TransportResponse>() {
            @Override
            public void onResponse(TransportResponse transportResponse) {
                onSuccess(transportResponse);
            }
        };
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is converted to a TransportResponse so its code can be checked; the
                // null check keeps the comparison from failing on a missing code.
                TransportResponse transportResponse = TransportErrorHelper.getTransportResponse(error);
                if (transportResponse.getCode() != null && transportResponse.getCode() == TransportResponse.Code.CODE_INVALID_TOKEN) {
                    wzManager.hideProgress();
                    Intent intent = new Intent(wzManager.getContext(), RegistrationActivity.class);
                    // NEW_TASK with CLEAR_TASK starts registration in a fresh task and removes the
                    // existing activities, so Back cannot return to the failed screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra(RegistrationActivity.IS_INVALID_TOKEN, true);
                    wzManager.getContext().startActivity(intent);
                    if (forceErrorHandling != null && forceErrorHandling.length > 0 && forceErrorHandling[0] != null) {
                        onError(error);
                    }
                } else {
                    onError(error);
                }
            }
        };
    }

    public Response.Listener<TransportResponse> getListener() {
        return listener;
    }

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }

    public WzManager getWzManager() {
        return wzManager;
    }

    public void onSuccess(TransportResponse transportResponse) {
        wzManager.hideProgress();
    }

    public void onError(VolleyError error) {
        TransportResponse transportResponse = TransportErrorHelper.getTransportResponse(error);
        wzManager.hideProgress();
        wzManager.showError(String.valueOf(transportResponse.getMessage()));
    }
}
