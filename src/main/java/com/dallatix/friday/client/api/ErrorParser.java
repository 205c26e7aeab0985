/*
 * Turns a failed Retrofit response into an ErrorInfo. The status code picks an ErrorType. The
 * error body is then read, and when it is JSON its reason and message fields are copied out. A
 * read or parse failure only leaves those fields null.
 */
package com.dallatix.friday.client.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import retrofit2.Response;

import java.io.IOException;

public class ErrorParser {
    private static final String TAG = ErrorParser.class.getName();
    private static final Gson GSON = new Gson();

    public static ErrorInfo parse(Response<?> response) {
        // Only unsuccessful responses are accepted, so 2xx codes never reach the classification
        // below.
        if (response.isSuccessful()) {
            throw new IllegalStateException("Cannot parse error of successful response");
        }

        String reason = null;
        String message = null;
        String raw = null;

        int code = response.code();
        ErrorType type;

        // Example: 302 gives REDIRECTION, 404 gives CLIENT and 503 gives SERVER. A code under 300
        // outside 2xx, or one of 600 and up, falls to OTHER.
        if (code >= 300 && code < 400) {
            type = ErrorType.REDIRECTION;

        } else if (code >= 400 && code < 500) {
            type = ErrorType.CLIENT;

        } else if (code >= 500 && code < 600) {
            type = ErrorType.SERVER;

        } else {
            type = ErrorType.OTHER;
        }

        try {
            // Reading the body consumes it, so the same response cannot be parsed twice. raw keeps
            // the text even when it is not valid JSON.
            raw = response.errorBody().string();
            ErrorResponse errorResponse = GSON.fromJson(raw, ErrorResponse.class);
			// Gson yields null for an empty body, which leaves reason and message null.
			if (errorResponse != null) {
				reason = errorResponse.reason;
				message = errorResponse.message;
			}
        } catch (IOException | JsonSyntaxException e) {
            Log.d(TAG, "Cannot parse error response, this is ok in most cases", e);
        }

        return new ErrorInfo(code, type, reason, message, raw);
    }

    public static class ErrorInfo {

        public final int code;
        public final ErrorType type;
        public final String reason;
        public final String message;
        public final String raw;

        public ErrorInfo(int code, ErrorType type, String reason, String message, String raw) {
            this.code = code;
            this.type = type;
            this.reason = reason;
            this.message = message;
            this.raw = raw;
        }

        @Override
        public String toString() {
            return "ErrorInfo{" +
                    "code=" + code +
                    ", type=" + type +
                    ", reason='" + reason + '\'' +
                    ", toast='" + message + '\'' +
                    ", raw='" + raw + '\'' +
                    '}';
        }
    }

    public static enum ErrorType {
        REDIRECTION,
        CLIENT,
        SERVER,
        OTHER
    }

    private static class ErrorResponse {
        /**
         * Gson fills these from JSON keys of the same name and ignores any other keys.
         */
        public String reason;
        public String message;
    }
}
