/*
 * Gson model of the A/B answer: the test ids become JSON keys through @SerializedName.
 * getFirstGroup and getSecondGroup return null when the answer lacks that test.
 */
package com.calnozo.fit.entity.cache;

import com.google.gson.annotations.SerializedName;

/**
 * The A/B test centre's answer cached under id 329: {"data":{"479":{group},"497":{group}}}, one
 * group per test id.
 */
public class AbTestData {
    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    public static class Data {
        @SerializedName("479")
        private AbTestGroup mFirstGroup;
        @SerializedName("497")
        private AbTestGroup mSecondGroup;

        public AbTestGroup getFirstGroup() {
            return mFirstGroup;
        }

        public AbTestGroup getSecondGroup() {
            return mSecondGroup;
        }

        public static class AbTestGroup {
            /**
             * Gson leaves an absent group_id at 0, which ABTest treats as no group.
             */
            @SerializedName("group_id")
            private int mGroupId;
            @SerializedName("solution_id")
            private int mSolutionId;

            public int getGroupId() {
                return mGroupId;
            }

            public int getSolutionId() {
                return mSolutionId;
            }
        }
    }
}
