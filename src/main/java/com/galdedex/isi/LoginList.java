/*
 * Holds the RetValue, ISI and Email of a sign-in. Login fills its instance through the setters
 * once the ISI/Email lookup succeeds.
 */
package com.galdedex.isi;

public class LoginList {
    private String retValue, isi, email, name;

    public LoginList() {
    }

    /**
     * Sets the three stored values in one step instead of through the setters.
     */
    public LoginList(String retValue, String isi, String email) {
        this.retValue = retValue;
        this.isi = isi;
        this.email = email;
    }

    public void setRetValue(String retValue) {
        this.retValue = retValue;
    }

    public String getRetValue() {
        return retValue;
    }

    public void setIsi(String isi) {
        this.isi = isi;
    }

    public String getIsi() {
        return isi;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }


}
