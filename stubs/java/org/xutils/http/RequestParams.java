// Stand-in for xUtils3's RequestParams, written from the project's calls.
package org.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** What one request sends: the address, its parameters, and where a download goes. */
public class RequestParams {
    private final String uri;
    private final List<String[]> queryParams = new ArrayList<>();
    private final List<String[]> bodyParams = new ArrayList<>();
    private String saveFilePath;
    private boolean autoResume = true;
    private Executor executor;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    /** Sent in the query string, for GET and POST alike. */
    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    /** Sent as a form body with POST; in the query string with GET. */
    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    /** Continue a download that stopped part way (default true). */
    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    /** Accepted: the callers pass false, and a download keeps the save path's name. */
    public void setAutoRename(boolean autoRename) {
    }

    /** Accepted: the stand-in's requests are never cancelled. */
    public void setCancelFast(boolean cancelFast) {
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public Executor getExecutor() {
        return executor;
    }

    /** The form body ("a=1&b=2"), or null when there are no body parameters. */
    public String getBody() {
        return bodyParams.isEmpty() ? null : encode(bodyParams);
    }

    /** The full address with the query string. */
    public String getUri() {
        return queryParams.isEmpty() ? uri : uri + (uri.contains("?") ? "&" : "?") + encode(queryParams);
    }

    @Override
    public String toString() {
        return getUri();
    }

    private static String encode(List<String[]> params) {
        StringBuilder text = new StringBuilder();
        try {
            for (String[] param : params) {
                text.append(text.length() == 0 ? "" : "&").append(URLEncoder.encode(param[0], "UTF-8"))
                        .append('=').append(param[1] == null ? "" : URLEncoder.encode(param[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return text.toString();
    }
}
