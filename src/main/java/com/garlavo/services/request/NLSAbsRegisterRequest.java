package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.NLSResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>/secure/register
 */
abstract class NLSAbsRegisterRequest<T extends NLSResponse> extends NLSAbsRequest<T> {

    /**
     * Field names that contain underscores match the parameter keys sent to the server exactly.
     */
    private String username;
    private String password;
    private String email;
    private String firstname;
    private String lastname;
    private String locale;
    /**
     * A value of -1 means "not set". Only values above zero are sent, so -1 or 0 leaves the
     * date-of-birth parts out of the request.
     */
    private int dobyear = -1;
    private int dobmonth = -1;
    private int dobdate = -1;
    private String referrer;
    /**
     * The billing and contact fields keep the snake_case parameter names. Their accessors use
     * camelCase instead.
     */
    private String billing_address1;
    private String billing_address2;
    private String billing_city;
    private String billing_state;
    private String billing_zip;
    private String billing_country;
    private String contact_address1;
    private String contact_address2;
    private String contact_city;
    private String contact_state;
    private String contact_zip;
    private String contact_country;
    private String phone;
    private String cardnumber;
    /**
     * Card expiry uses the same -1 "not set" marker as the birth date. Values of zero or below are
     * never sent.
     */
    private int cardexpyear = -1;
    private int cardexpmonth = -1;
    private String cardholder;
    private String cardtype;
    private String cardsc;
    private String optinnews;
    private String optininfo;

    /**
     * Gets username.
     *
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets username.
     *
     * @param username the username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Gets password.
     *
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets password.
     *
     * @param password the password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Gets email.
     *
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets email.
     *
     * @param email the email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Gets firstname.
     *
     * @return the firstname
     */
    public String getFirstname() {
        return firstname;
    }

    /**
     * Sets firstname.
     *
     * @param firstname the firstname
     */
    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    /**
     * Gets lastname.
     *
     * @return the lastname
     */
    public String getLastname() {
        return lastname;
    }

    /**
     * Sets lastname.
     *
     * @param lastname the lastname
     */
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    /**
     * Gets locale.
     *
     * @return the locale
     */
    public String getLocale() {
        return locale;
    }

    /**
     * Sets locale.
     *
     * @param locale the locale
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Gets dobyear.
     *
     * @return the dobyear
     */
    public int getDobyear() {
        return dobyear;
    }

    /**
     * Sets dobyear.
     *
     * @param dobyear the dobyear
     */
    public void setDobyear(int dobyear) {
        // No range check is made here. Out-of-range values are kept and only filtered when the
        // parameters are built.
        this.dobyear = dobyear;
    }

    /**
     * Gets dobmonth.
     *
     * @return the dobmonth
     */
    public int getDobmonth() {
        return dobmonth;
    }

    /**
     * Sets dobmonth.
     *
     * @param dobmonth the dobmonth
     */
    public void setDobmonth(int dobmonth) {
        // Any int is accepted. A month outside 1 to 12 is stored but later dropped from the
        // parameters.
        this.dobmonth = dobmonth;
    }

    /**
     * Gets dobdate.
     *
     * @return the dobdate
     */
    public int getDobdate() {
        return dobdate;
    }

    /**
     * Sets dobdate.
     *
     * @param dobdate the dobdate
     */
    public void setDobdate(int dobdate) {
        // Any int is accepted. A day outside 1 to 31 is stored but later dropped from the
        // parameters.
        this.dobdate = dobdate;
    }

    /**
     * Gets referrer.
     *
     * @return the referrer
     */
    public String getReferrer() {
        return referrer;
    }

    /**
     * Sets referrer.
     *
     * @param referrer the referrer
     */
    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * Gets billing address1.
     *
     * @return the billing address1
     */
    public String getBillingAddress1() {
        return billing_address1;
    }

    /**
     * Sets billing address1.
     *
     * @param billingAddress1 the billing address1
     */
    public void setBillingAddress1(String billingAddress1) {
        billing_address1 = billingAddress1;
    }

    /**
     * Gets billing address2.
     *
     * @return the billing address2
     */
    public String getBillingAddress2() {
        return billing_address2;
    }

    /**
     * Sets billing address2.
     *
     * @param billingAddress2 the billing address2
     */
    public void setBillingAddress2(String billingAddress2) {
        billing_address2 = billingAddress2;
    }

    /**
     * Gets billing city.
     *
     * @return the billing city
     */
    public String getBillingCity() {
        return billing_city;
    }

    /**
     * Sets billing city.
     *
     * @param billingCity the billing city
     */
    public void setBillingCity(String billingCity) {
        billing_city = billingCity;
    }

    /**
     * Gets billing state.
     *
     * @return the billing state
     */
    public String getBillingState() {
        return billing_state;
    }

    /**
     * Sets billing state.
     *
     * @param billingState the billing state
     */
    public void setBillingState(String billingState) {
        billing_state = billingState;
    }

    /**
     * Gets billing zip.
     *
     * @return the billing zip
     */
    public String getBillingZip() {
        return billing_zip;
    }

    /**
     * Sets billing zip.
     *
     * @param billingZip the billing zip
     */
    public void setBillingZip(String billingZip) {
        billing_zip = billingZip;
    }

    /**
     * Gets billing country.
     *
     * @return the billing country
     */
    public String getBillingCountry() {
        return billing_country;
    }

    /**
     * Sets billing country.
     *
     * @param billingCountry the billing country
     */
    public void setBillingCountry(String billingCountry) {
        billing_country = billingCountry;
    }

    /**
     * Gets contact address1.
     *
     * @return the contact address1
     */
    public String getContactAddress1() {
        return contact_address1;
    }

    /**
     * Sets contact address1.
     *
     * @param contactAddress1 the contact address1
     */
    public void setContactAddress1(String contactAddress1) {
        contact_address1 = contactAddress1;
    }

    /**
     * Gets contact address2.
     *
     * @return the contact address2
     */
    public String getContactAddress2() {
        return contact_address2;
    }

    /**
     * Sets contact address2.
     *
     * @param contactAddress2 the contact address2
     */
    public void setContactAddress2(String contactAddress2) {
        contact_address2 = contactAddress2;
    }

    /**
     * Gets contact city.
     *
     * @return the contact city
     */
    public String getContactCity() {
        return contact_city;
    }

    /**
     * Sets contact city.
     *
     * @param contactCity the contact city
     */
    public void setContactCity(String contactCity) {
        contact_city = contactCity;
    }

    /**
     * Gets contact state.
     *
     * @return the contact state
     */
    public String getContactState() {
        return contact_state;
    }

    /**
     * Sets contact state.
     *
     * @param contactState the contact state
     */
    public void setContactState(String contactState) {
        contact_state = contactState;
    }

    /**
     * Gets contact zip.
     *
     * @return the contact zip
     */
    public String getContactZip() {
        return contact_zip;
    }

    /**
     * Sets contact zip.
     *
     * @param contactZip the contact zip
     */
    public void setContactZip(String contactZip) {
        contact_zip = contactZip;
    }

    /**
     * Gets contact country.
     *
     * @return the contact country
     */
    public String getContactCountry() {
        return contact_country;
    }

    /**
     * Sets contact country.
     *
     * @param contactCountry the contact country
     */
    public void setContactCountry(String contactCountry) {
        contact_country = contactCountry;
    }

    /**
     * Gets phone.
     *
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Sets phone.
     *
     * @param phone the phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Gets cardnumber.
     *
     * @return the cardnumber
     */
    public String getCardnumber() {
        return cardnumber;
    }

    /**
     * Sets cardnumber.
     *
     * @param cardnumber the cardnumber
     */
    public void setCardnumber(String cardnumber) {
        this.cardnumber = cardnumber;
    }

    /**
     * Gets cardexpmonth.
     *
     * @return the cardexpmonth
     */
    public int getCardexpmonth() {
        return cardexpmonth;
    }

    /**
     * Sets cardexpmonth.
     *
     * @param cardexpmonth the cardexpmonth
     */
    public void setCardexpmonth(int cardexpmonth) {
        // Any int is accepted. Only 1 to 12 reaches the request.
        this.cardexpmonth = cardexpmonth;
    }

    /**
     * Gets cardexpyear.
     *
     * @return the cardexpyear
     */
    public int getCardexpyear() {
        return cardexpyear;
    }

    /**
     * Sets cardexpyear.
     *
     * @param cardexpyear the cardexpyear
     */
    public void setCardexpyear(int cardexpyear) {
        // Any int is accepted. Only values above zero reach the request.
        this.cardexpyear = cardexpyear;
    }

    /**
     * Gets cardholder.
     *
     * @return the cardholder
     */
    public String getCardholder() {
        return cardholder;
    }

    /**
     * Sets cardholder.
     *
     * @param cardholder the cardholder
     */
    public void setCardholder(String cardholder) {
        this.cardholder = cardholder;
    }

    /**
     * Gets cardtype.
     *
     * @return the cardtype
     */
    public String getCardtype() {
        return cardtype;
    }

    /**
     * Sets cardtype.
     *
     * @param cardtype the cardtype
     */
    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    /**
     * Gets cardsc.
     *
     * @return the cardsc
     */
    public String getCardsc() {
        return cardsc;
    }

    /**
     * Sets cardsc.
     *
     * @param cardsc the cardsc
     */
    public void setCardsc(String cardsc) {
        this.cardsc = cardsc;
    }

    /**
     * Gets optinnews.
     *
     * @return the optinnews
     */
    public String getOptinnews() {
        return optinnews;
    }

    /**
     * Sets optinnews.
     *
     * @param optinnews the optinnews
     */
    public void setOptinnews(String optinnews) {
        this.optinnews = optinnews;
    }

    /**
     * Gets optininfo.
     *
     * @return the optininfo
     */
    public String getOptininfo() {
        return optininfo;
    }

    /**
     * Sets optininfo.
     *
     * @param optininfo the optininfo
     */
    public void setOptininfo(String optininfo) {
        this.optininfo = optininfo;
    }

    /**
     * Builds a new map on every call with only the fields that were set. An untouched request
     * gives an empty map, never null.
     */
    @Override
    public Map<String, String> getDefaultParams() {
        // The order of the puts has no effect, because HashMap iteration order is unspecified.
        Map<String, String> params = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so each string field is sent only when
        // it has text. Setting a field to null or "" removes it from the request.
        if (!TextUtils.isEmpty(username)) {
            params.put("username", username);
        }
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        if (!TextUtils.isEmpty(firstname)) {
            params.put("firstname", firstname);
        }
        if (!TextUtils.isEmpty(lastname)) {
            params.put("lastname", lastname);
        }
        if (!TextUtils.isEmpty(locale)) {
            params.put("locale", locale);
        }
        // The year only has to be positive. There is no upper bound, so any positive year is sent
        // as its decimal text.
        if (dobyear > 0) {
            params.put("dobyear", String.valueOf(dobyear));
        }
        // A month outside 1 to 12 is dropped without any error. For example, 13 is simply not
        // sent, while the year and day may still be sent.
        if (dobmonth > 0 && dobmonth <= 12) {
            params.put("dobmonth", String.valueOf(dobmonth));
        }
        // The day is checked against 1 to 31 only, without regard to the month. Day 31 with month
        // 2 is still sent.
        if (dobdate > 0 && dobdate <= 31) {
            params.put("dobdate", String.valueOf(dobdate));
        }
        if (!TextUtils.isEmpty(referrer)) {
            params.put("referrer", referrer);
        }
        if (!TextUtils.isEmpty(billing_address1)) {
            params.put("billing_address1", billing_address1);
        }
        if (!TextUtils.isEmpty(billing_address2)) {
            params.put("billing_address2", billing_address2);
        }
        if (!TextUtils.isEmpty(billing_city)) {
            params.put("billing_city", billing_city);
        }
        if (!TextUtils.isEmpty(billing_state)) {
            params.put("billing_state", billing_state);
        }
        if (!TextUtils.isEmpty(billing_zip)) {
            params.put("billing_zip", billing_zip);
        }
        if (!TextUtils.isEmpty(billing_country)) {
            params.put("billing_country", billing_country);
        }
        if (!TextUtils.isEmpty(contact_address1)) {
            params.put("contact_address1", contact_address1);
        }
        if (!TextUtils.isEmpty(contact_address2)) {
            params.put("contact_address2", contact_address2);
        }
        if (!TextUtils.isEmpty(contact_city)) {
            params.put("contact_city", contact_city);
        }
        if (!TextUtils.isEmpty(contact_state)) {
            params.put("contact_state", contact_state);
        }
        if (!TextUtils.isEmpty(contact_zip)) {
            params.put("contact_zip", contact_zip);
        }
        if (!TextUtils.isEmpty(contact_country)) {
            params.put("contact_country", contact_country);
        }
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (!TextUtils.isEmpty(cardnumber)) {
            params.put("cardnumber", cardnumber);
        }
        // The expiry year has no upper bound. It is sent whenever it is positive.
        if (cardexpyear > 0) {
            params.put("cardexpyear", String.valueOf(cardexpyear));
        }
        // The expiry month is sent only when it is in 1 to 12. Otherwise it is dropped and the
        // year may still go out alone.
        if (cardexpmonth > 0 && cardexpmonth <= 12) {
            params.put("cardexpmonth", String.valueOf(cardexpmonth));
        }
        if (!TextUtils.isEmpty(cardholder)) {
            params.put("cardholder", cardholder);
        }
        if (!TextUtils.isEmpty(cardtype)) {
            params.put("cardtype", cardtype);
        }
        if (!TextUtils.isEmpty(cardsc)) {
            params.put("cardsc", cardsc);
        }
        // The opt-in values are strings passed through unchanged. No boolean conversion is made
        // here.
        if (!TextUtils.isEmpty(optinnews)) {
            params.put("optinnews", optinnews);
        }
        if (!TextUtils.isEmpty(optininfo)) {
            params.put("optininfo", optininfo);
        }
        return params;
    }

    @Override
    public String getMethodName() {
        return "/secure/register";
    }

}
