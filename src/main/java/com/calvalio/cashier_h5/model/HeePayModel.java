/*
 * Plain holder of four heepay order parameters, each a String with a getter and setter. The
 * accessor names keep the underscored field names, and no value is checked or converted. Fields
 * can be filled directly or through the setters.
 */
package com.calvalio.cashier_h5.model;

/**
 * Parameters of a heepay order, read from the cashier's quickpay_heepay link.
 */
public class HeePayModel {
    public String version;
    public String agent_id;
    public String agent_bill_id;
    public String agent_bill_time;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getAgent_bill_id() {
        return agent_bill_id;
    }

    public void setAgent_bill_id(String agent_bill_id) {
        this.agent_bill_id = agent_bill_id;
    }

    public String getAgent_bill_time() {
        return agent_bill_time;
    }

    public void setAgent_bill_time(String agent_bill_time) {
        this.agent_bill_time = agent_bill_time;
    }
}
