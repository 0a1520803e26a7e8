/*
 * Builds HTTP requests and queues them on Volley through TransportService; each is a
 * TransportCustomRequest whose URL, headers and body come from overridden methods. getAbsoluteUrl
 * joins a base address (from a system property or a default) with a command name and URL-encoded
 * query parameters. createHeaders adds the language and the stored token, read at the moment
 * Volley asks for headers. login signs in with a hashed code and the bare token scheme,
 * imageUpload posts a multipart file, and the two exec overloads send either a JSON body or query
 * parameters. Every request uses a timeout from the initial_TimeoutMs resource and reports through
 * the given RestClientCallback.
 */
package md.sg.android.transport;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import md.sg.android.R;
import md.sg.android.service.AppLanguageService;
import md.sg.android.service.CloudService;
import md.sg.android.util.RegistryUtil;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

public class RestClientImpl {

    private static final String CHARSET_NAME = "UTF-8";
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

    private static final String BASE_URL = "http://stage.vendor.example/api/";
    private static final String BASE_PROD_URL = "https://api.service.example/api/";

    /**
     * Settings (system properties) that point the app at another server; the addresses above and
     * below stay the defaults.
     */
    public static final String API_URL_SETTING = "sg.api.url";
    public static final String ORGANIZATION_API_URL_SETTING = "sg.os.url";

    private static final String AUTHORIZATION = "Authorization";
    private static final String TOKEN = "Token";
    private static final String ACCEPT_LANGUAGE = "AcceptLanguage";

    /**
     * This is the registry key under which setToken stores the token that getAuthorization reads.
     */
    public static final String REGISTRY_TOKEN_KEY = RestClientImpl.class.getName() + "_TOKEN";
    public static final String PHONE_ENTRY = "PHONE_ENTRY";
    public static final String PARAM_VALUE_NAME = "value";
    private static String KEY_IMAGE = RestClientImpl.class.getName() + "_IMAGE";

    private static final String TAG = RestClientImpl.class.getName();

    private static String getAbsoluteUrl(String commandName, Map<String, String> paramsUrl) {
        // The sg.api.url property, if set, replaces the production base. The command name is
        // appended directly, so the base must end with a slash.
        String absoluteUrl = System.getProperty(API_URL_SETTING, BASE_PROD_URL) + commandName;
        // Recommendation calls go to a separate server, chosen by the sg.os.url property or its
        // default.
        if (commandName.equals("organization/recommendation")) {
            absoluteUrl = System.getProperty(ORGANIZATION_API_URL_SETTING, "https://main.vendor.example/os/api/") + commandName;
        }
        StringBuilder stringBuilder = new StringBuilder(absoluteUrl);
        // first parameter gets "?", the rest "&"
        int i = 1;

        for (Map.Entry<String, String> entry : paramsUrl.entrySet()) {
            try {
                // Keys and values are form-encoded, so a space becomes + and & becomes %26. For
                // user_id 5 and org_id 7 the URL ends in ?user_id=5&org_id=7.
                final String key = URLEncoder.encode(entry.getKey(), CHARSET_NAME);
                final String value = URLEncoder.encode(entry.getValue(), CHARSET_NAME);
                if (i == 1) {
                    stringBuilder.append("?" + key + "=" + value);
                } else {
                    stringBuilder.append("&" + key + "=" + value);
                }
            } catch (UnsupportedEncodingException e) {
                //ignore
            }

            i += 1;
        }
        return stringBuilder.toString();
    }

    private static String getAcceptLanguage(Context context) {
        // The language code is repeated in upper case as the region, so ro gives ro-RO whatever
        // the device's country.
        return AppLanguageService.getAppLocale(context).getLanguage() + "-" + AppLanguageService.getAppLocale(context).getLanguage().toUpperCase();
    }

    private static String getAuthorization() {
        String token = RegistryUtil.getString(REGISTRY_TOKEN_KEY, "");
        // When no token is stored, trim drops the trailing space, leaving only the word Token.
        final String authorization = (TOKEN + " " + token).trim();
        return authorization;
    }

    public static void setToken(String token) {
        RegistryUtil.setString(REGISTRY_TOKEN_KEY, token);
    }

    private static Map<String, String> createHeaders(Context context) {
        final Map<String, String> headersAsMap = new HashMap<String, String>();
        headersAsMap.put(ACCEPT_LANGUAGE, getAcceptLanguage(context));
        headersAsMap.put(AUTHORIZATION, getAuthorization());

        return headersAsMap;
    }

    private static Map<String, String> createLoginHeaders(Context context) {
        final Map<String, String> headersAsMap = createHeaders(context);
        // The stored token is overwritten with the bare scheme, so login requests carry no saved
        // token.
        headersAsMap.put(AUTHORIZATION, TOKEN);
        return headersAsMap;
    }

    public static void getTags(final RestClientCallback restClientCallback) {
        Map<String, String> paramsUrl = new HashMap<String, String>();
        paramsUrl.put(PARAM_VALUE_NAME, "GTags");
        exec(Request.Method.GET, "Dictionary/Get", paramsUrl, restClientCallback);
    }

    public static void login(final RestClientCallback restClientCallback) {
        Log.d(TAG, "login:\n==== HTTP_REQUEST ====\n");
        Map<String, String> paramsUrl = new HashMap<String, String>();

        String phone = RegistryUtil.getString(RestClientImpl.PHONE_ENTRY);
        String deviceId = CloudService.getStoredCloudId();
        // A fresh random key per call makes each Code different, even for the same phone and
        // device.
        String key = UUID.randomUUID().toString();

        String toHash = phone + ";" + deviceId + ";" + key;
        // Code is the SHA-1 of "phone;deviceId;key" written as 40 lowercase hex characters.
        String code = new String(Hex.encodeHex(DigestUtils.sha1(toHash)));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DeviceType", "android");
        jsonObject.addProperty("Phone", phone);
        jsonObject.addProperty("DeviceID", deviceId);
        jsonObject.addProperty("Key", key);
        jsonObject.addProperty("Code", code);

        // The whole JSON object travels as the URL-encoded value query parameter of a GET request.
        paramsUrl.put(PARAM_VALUE_NAME, jsonObject.toString());

        Request<TransportResponse> transportCustomRequest = new TransportCustomRequest<TransportResponse>(Request.Method.GET, TransportResponse.class, restClientCallback) {

            @Override
            public String getUrl() {
                // getUrl is overridden because TransportCustomRequest gives Volley no URL.
                return getAbsoluteUrl("Auth/Login", paramsUrl);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return createLoginHeaders(restClientCallback.getWzManager().getContext());
            }

        };

        // The timeout comes from the initial_TimeoutMs integer resource; the retry count and
        // backoff multiplier are Volley's defaults.
        transportCustomRequest.setRetryPolicy(new DefaultRetryPolicy(
                restClientCallback.getWzManager().getContext().getResources().getInteger(R.integer.initial_TimeoutMs),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        TransportService.getInstance(restClientCallback.getWzManager().getContext()).addToRequestQueue(transportCustomRequest);
    }

    public static void imageUpload(File file, final RestClientCallback restClientCallback) {

        Log.d(TAG, "imageUpload:\n==== HTTP_REQUEST ====\n");

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        final FileBody fileBody = new FileBody(file);
        builder.addPart(PARAM_VALUE_NAME, fileBody);

        final Class<TransportResponse> responseClass = TransportResponse.class;

        final HttpEntity mHttpEntity = builder.build();

        // The map is empty, so the upload URL has no query string.
        Map<String, String> paramsUrl = new HashMap<String, String>();

        Request<TransportResponse> transportCustomRequest = new TransportCustomRequest<TransportResponse>(Request.Method.POST, responseClass, restClientCallback) {

            @Override
            public String getUrl() {
                return getAbsoluteUrl("PhotoUpload/Post", paramsUrl);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return createHeaders(restClientCallback.getWzManager().getContext());
            }

            @Override
            public String getBodyContentType() {
                // The entity's content type carries the multipart boundary, so the header and the
                // body must come from the same built entity.
                String contentType = mHttpEntity.getContentType().getValue();
                return contentType;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    // The entity is written into memory again each time Volley asks for the body.
                    mHttpEntity.writeTo(bos);
                } catch (IOException e) {
                }
                return bos.toByteArray();
            }

        };

        transportCustomRequest.setRetryPolicy(new DefaultRetryPolicy(
                restClientCallback.getWzManager().getContext().getResources().getInteger(R.integer.initial_TimeoutMs),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        TransportService.getInstance(restClientCallback.getWzManager().getContext()).addToRequestQueue(transportCustomRequest);
    }

    public static void exec(int method, final String relativeURL, final String body, final RestClientCallback restClientCallback) {

        Request<TransportResponse> transportCustomRequest = new TransportCustomRequest<TransportResponse>(method, TransportResponse.class, restClientCallback) {

            @Override
            public String getUrl() {
                // There are no query parameters; all data goes in the body.
                Map<String, String> paramsUrl = new HashMap<String, String>();
                return getAbsoluteUrl(relativeURL, paramsUrl);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return createHeaders(restClientCallback.getWzManager().getContext());
            }

            @Override
            public String getBodyContentType() {
                // The request declares JSON, so callers pass body as JSON text in UTF-8.
                return JSON_CONTENT_TYPE;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] bodyAsByteArray = null;
                try {
                    // A null body yields null bytes, which Volley treats as a request without a
                    // body.
                    if (body != null) {
                        bodyAsByteArray = body.getBytes(CHARSET_NAME);
                    }
                } catch (UnsupportedEncodingException uee) {
                    //ignore
                }
                return bodyAsByteArray;
            }
        };

        transportCustomRequest.setRetryPolicy(new DefaultRetryPolicy(
                restClientCallback.getWzManager().getContext().getResources().getInteger(R.integer.initial_TimeoutMs),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        TransportService.getInstance(restClientCallback.getWzManager().getContext()).addToRequestQueue(transportCustomRequest);
    }

    public static void exec(int method, final String relativeURL, final Map<String, String> paramsUrl, final RestClientCallback restClientCallback) {

        Request<TransportResponse> transportCustomRequest = new TransportCustomRequest<TransportResponse>(method, TransportResponse.class, restClientCallback) {

            @Override
            public String getUrl() {
                // There is no body or content type override, so this request's data travels only
                // in the query string.
                return getAbsoluteUrl(relativeURL, paramsUrl);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return createHeaders(restClientCallback.getWzManager().getContext());
            }
        };

        transportCustomRequest.setRetryPolicy(new DefaultRetryPolicy(
                restClientCallback.getWzManager().getContext().getResources().getInteger(R.integer.initial_TimeoutMs),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        TransportService.getInstance(restClientCallback.getWzManager().getContext()).addToRequestQueue(transportCustomRequest);
    }

}
