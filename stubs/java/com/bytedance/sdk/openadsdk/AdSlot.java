/*
 * Stand-in for the Pangle (Bytedance) ad SDK's AdSlot, written from the app's calls: the code id,
 * the number of ads and the reward of one load. Deep links, image size, user, orientation and
 * extra data have no use here and are accepted only.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    final String codeId;
    final int adCount;
    final String rewardName;
    final int rewardAmount;

    private AdSlot(Builder builder) {
        this.codeId = builder.codeId;
        this.adCount = builder.adCount;
        this.rewardName = builder.rewardName;
        this.rewardAmount = builder.rewardAmount;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;
        private String rewardName;
        private int rewardAmount;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
