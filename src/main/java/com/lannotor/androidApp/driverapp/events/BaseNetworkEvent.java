/*
 * Immutable generic wrappers that carry the input or outcome of a request. OnStart2 and OnDone2
 * extend the single-value forms, so anything that reads getRequest or getResponse also works on
 * the three-value forms. Their extra values sit in separate typed fields. OnFailed2 stands alone
 * and does not extend OnFailed; it keeps its three values in its own final fields.
 */
package com.lannotor.androidApp.driverapp.events;

/**
 * Base of the request events: a Start carries the request, a Done the parsed response and a Failed
 * the server message with the response code. The "2" forms carry two more values beside the first.
 */
public class BaseNetworkEvent {

    /**
     * The request is stored once in a final field and returned as given, including null.
     */
    public static class OnStart<Rq> {
        private final Rq mRequest;

        public OnStart(Rq request) {
            mRequest = request;
        }

        public Rq getRequest() {
            return mRequest;
        }
    }

    /**
     * The first value is kept by OnStart and read with getRequest; getRequest1 and getRequest2
     * return the other two.
     */
    public static class OnStart2<Rq, Rq1, Rq2> extends OnStart<Rq> {
        private final Rq1 mRequest1;
        private final Rq2 mRequest2;

        public OnStart2(Rq request, Rq1 request1, Rq2 request2) {
            super(request);
            mRequest1 = request1;
            mRequest2 = request2;
        }

        public Rq1 getRequest1() {
            return mRequest1;
        }

        public Rq2 getRequest2() {
            return mRequest2;
        }
    }

    /**
     * The response is stored once and returned unchanged by getResponse.
     */
    public static class OnDone<Rs> {
        private final Rs mResponse;

        public OnDone(Rs response) {
            mResponse = response;
        }

        public Rs getResponse() {
            return mResponse;
        }
    }

    /**
     * getResponse gives the first value, and getResponse1 and getResponse2 give the two extras,
     * each with its own type parameter.
     */
    public static class OnDone2<Rs, Rs1, Rs2> extends OnDone<Rs> {
        private final Rs1 mResponse1;
        private final Rs2 mResponse2;

        public OnDone2(Rs response, Rs1 response1, Rs2 response2) {
            super(response);
            mResponse1 = response1;
            mResponse2 = response2;
        }

        public Rs1 getResponse1() {
            return mResponse1;
        }

        public Rs2 getResponse2() {
            return mResponse2;
        }
    }

    public static class OnFailed {
        private final String mMessage;
        private final int mCode;

        /**
         * The message and the code are both fixed at construction.
         */
        public OnFailed(String message, int code) {
            mMessage = message;
            mCode = code;
        }

        public String getMessage() {
            return mMessage;
        }
    }

    /**
     * This class is not an OnFailed subtype, so a subscriber to OnFailed does not match it.
     */
    public static class OnFailed2<F, F1, F2> {
        private final F mFailed;
        private final F1 mFailed1;
        private final F2 mFailed2;

        public OnFailed2(F failed, F1 failed1, F2 failed2) {
            mFailed = failed;
            mFailed1 = failed1;
            mFailed2 = failed2;
        }
    }
}
