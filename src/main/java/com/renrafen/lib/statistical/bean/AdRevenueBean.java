package com.renrafen.lib.statistical.bean;

/** One ad's paid revenue, as handed to the attribution backends. */
public class AdRevenueBean {
    private final String adRevenueNetwork;
    private final double revenue;
    private final String adRevenueUnit;

    public AdRevenueBean(String adRevenueNetwork, double revenue, String adRevenueUnit) {
        this.adRevenueNetwork = adRevenueNetwork;
        this.revenue = revenue;
        this.adRevenueUnit = adRevenueUnit;
    }

    public String getAdRevenueNetwork() {
        return adRevenueNetwork;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getAdRevenueUnit() {
        return adRevenueUnit;
    }
}
