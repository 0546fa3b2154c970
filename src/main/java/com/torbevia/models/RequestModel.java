/*
 * Immutable holder that pairs a request string with a replace string, a type and an intercept
 * flag. Every field is set once in the constructor and is only read afterwards.
 */
package com.torbevia.models;

public class RequestModel {

    private final String mType, mRequest, mReplace;
    private final boolean mIntercept;

    public RequestModel(String type, String request, String replace, boolean intercept) {
        mType = type;
        mRequest = request;
        mReplace = replace;
        mIntercept = intercept;
    }

    public String getType() {
        return mType;
    }

    public String getRequest() {
        return mRequest;
    }

    public String getReplace() {
        return mReplace;
    }

    public boolean getIntercept() {
        return mIntercept;
    }
}
