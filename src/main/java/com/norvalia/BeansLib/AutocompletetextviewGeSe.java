package com.norvalia.BeansLib;

/**
 * Member suggestion (child member) for the member search fields.
 */
public class AutocompletetextviewGeSe {
    private String afirm;
    private String amob;
    private String amcode;
    private String bal;

    public String getAfirm() {
        return afirm;
    }

    public void setAfirm(String afirm) {
        this.afirm = afirm;
    }

    public String getAmob() {
        return amob;
    }

    public void setAmob(String amob) {
        this.amob = amob;
    }

    public String getAmcode() {
        return amcode;
    }

    public void setAmcode(String amcode) {
        this.amcode = amcode;
    }

    public void setBal(String bal) {
        this.bal = bal;
    }

    // the text an AutoCompleteTextView puts in the field when a suggestion is picked
    @Override
    public String toString() {
        return afirm;
    }
}
