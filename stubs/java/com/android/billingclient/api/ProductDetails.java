// Stand-in for Google Play Billing's ProductDetails (not served): fixed details of pro_license (INAPP) and monthly_plan (SUBS).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Details depend only on id and type. Any non-SUBS product gets a one-time $4.99 offer. Any SUBS
 * product gets one offer, with token id plus -offer-token and one $0.99 phase. Play Billing
 * returns the store's data instead.
 */
public final class ProductDetails {

    private final String productId;
    private final OneTimePurchaseOfferDetails oneTime;
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        boolean subs = BillingClient.ProductType.SUBS.equals(productType);
        oneTime = subs ? null : new OneTimePurchaseOfferDetails("$4.99");
        offers = subs ? Collections.singletonList(new SubscriptionOfferDetails(productId + "-offer-token",
                new PricingPhases(Collections.singletonList(new PricingPhase("$0.99"))))) : null;
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTime;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;

        PricingPhase(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
