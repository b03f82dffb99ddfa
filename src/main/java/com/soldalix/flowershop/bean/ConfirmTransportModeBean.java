/*
 * Pairs a transport mode string with a freight amount as a serializable value; under the
 * no-argument constructor the mode is null and freight is 0.0.
 */
package com.soldalix.flowershop.bean;

import java.io.Serializable;

public class ConfirmTransportModeBean implements Serializable {

    private String transportMode;
    /**
     * Kept as a double, so an amount such as 0.1 is a binary approximation and sums of such
     * amounts can drift in their last digits.
     */
    private double freight;

    public ConfirmTransportModeBean() {
    }

    public ConfirmTransportModeBean(String transportMode, double freight) {
        this.transportMode = transportMode;
        this.freight = freight;
    }

    public String getTransportMode() {
        return transportMode;
    }

    public void setTransportMode(String transportMode) {
        this.transportMode = transportMode;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    @Override
    public String toString() {
        return "ConfirmTransportModeBean{" +
                "transportMode='" + transportMode + '\'' +
                ", freight=" + freight +
                '}';
    }
}
