// Stand-in for the ad SDK (not served): an ad request (placement id and accepted size in dp).
package com.bytedance.sdk.openadsdk;

/**
 * Unlike the SDK's AdSlot, this one has no getters for the deep-link flag or the ad count, so
 * those values are stored but never read back.
 */
public class AdSlot {
    private final String codeId;
    private final boolean supportDeepLink;
    private final int adCount;
    private final float widthDp;
    private final float heightDp;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        supportDeepLink = b.supportDeepLink;
        adCount = b.adCount;
        widthDp = b.widthDp;
        heightDp = b.heightDp;
    }

    public String getCodeId() {
        return codeId;
    }

    public float getExpressViewAcceptedWidth() {
        return widthDp;
    }

    public float getExpressViewAcceptedHeight() {
        return heightDp;
    }

    public static class Builder {
        private String codeId;
        private boolean supportDeepLink;
        private int adCount = 1;
        private float widthDp;
        private float heightDp;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            this.supportDeepLink = support;
            return this;
        }

        public Builder setAdCount(int count) {
            this.adCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float wDp, float hDp) {
            this.widthDp = wDp;
            this.heightDp = hDp;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
