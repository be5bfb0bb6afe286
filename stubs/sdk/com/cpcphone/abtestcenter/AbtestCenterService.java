/*
 * The group is the low bit of the hash of the user id joined with the test id, plus one, and the
 * solution is test id times ten plus group, so test 479 in group 1 gives 4791. The callback first
 * gets response code 200, then the JSON; its error method is never called. Setters other than test
 * ids, cid and android id discard their values.
 */
package com.cpcphone.abtestcenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.utils.net.request.THttpRequest;

/**
 * Stand-in for the A/B test centre. It needs no server: for each test id of the request it picks a
 * group (1 or 2) from the user's id, and a solution from the test id and group, and answers with
 * them as JSON, on a background thread. The builder's setters take the names the app calls; it
 * keeps what the answer uses (test ids, cid, user id).
 */
public class AbtestCenterService {

    public interface a {
        void a(THttpRequest request, String message, int errorCode);

        void a(THttpRequest request, int responseCode);

        void a(String response);
    }

    private final Builder builder;

    private AbtestCenterService(Builder builder) {
        this.builder = builder;
    }

    /**
     * Picks the groups and answers through the callback.
     */
    public void a(final a callback) throws ParamException {
        if (builder.testIds == null || builder.testIds.length == 0) {
            throw new ParamException("no test ids");
        }
        if (builder.cid <= 0) {
            throw new ParamException("no cid");
        }
        final StringBuilder json = new StringBuilder("{\"success\":true,\"data\":{");
        String user = builder.androidId == null ? "" : builder.androidId;
        for (int i = 0; i < builder.testIds.length; i++) {
            int testId = builder.testIds[i];
            int group = ((user + testId).hashCode() & 1) + 1;
            if (i > 0) {
                json.append(',');
            }
            json.append('"').append(testId).append("\":{\"group_id\":").append(group)
                    .append(",\"solution_id\":").append(testId * 10 + group).append('}');
        }
        json.append("}}");
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.a(new THttpRequest("abtest:" + builder.cid), 200);
                callback.a(json.toString());
            }
        }, "AbtestCenterService").start();
    }

    /**
     * Records the groups the app took, per test id, for the given cid.
     */
    public static void a(Context context, int cid, int[] testIds, int[] groupIds,
                         int[] solutionIds) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences("abtest_center_" + cid, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < testIds.length && i < groupIds.length && i < solutionIds.length; i++) {
            editor.putString(String.valueOf(testIds[i]), groupIds[i] + "/" + solutionIds[i]);
        }
        editor.apply();
    }

    public static class Builder {

        public enum Entrance {
            MAIN_PACKAGE
        }

        private int[] testIds;
        private int cid;
        private String androidId;

        public Builder a(int[] testIds) {
            this.testIds = testIds;
            return this;
        }

        public Builder a(int productId) {
            return this;
        }

        public Builder a(String country) {
            return this;
        }

        public Builder a(Entrance entrance) {
            return this;
        }

        public AbtestCenterService a(Context context) {
            return new AbtestCenterService(this);
        }

        public Builder b(int cid) {
            this.cid = cid;
            return this;
        }

        public Builder b(String utmSource) {
            return this;
        }

        public Builder c(int versionCode) {
            return this;
        }

        public Builder c(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder d(int userFrom) {
            return this;
        }

        public Builder e(int cdays) {
            return this;
        }

        public Builder f(int upgrade) {
            return this;
        }
    }
}
