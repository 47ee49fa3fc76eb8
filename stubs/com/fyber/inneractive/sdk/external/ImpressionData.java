// Stand-in for Fyber Marketplace's ImpressionData: the price of an impression (value per impression, currency).
package com.fyber.inneractive.sdk.external;

public class ImpressionData {
    private final Pricing pricing;

    public ImpressionData(double value, String currency) {
        pricing = new Pricing(value, currency);
    }

    public Pricing getPricing() {
        return pricing;
    }

    public static class Pricing {
        private final double value;
        private final String currency;

        Pricing(double value, String currency) {
            this.value = value;
            this.currency = currency;
        }

        public double getValue() {
            return value;
        }

        public String getCurrency() {
            return currency;
        }
    }
}
