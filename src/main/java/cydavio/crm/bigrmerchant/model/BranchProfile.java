/*
 * A plain mutable bean in which every field is a String stored exactly as set, with no parsing,
 * trimming, validation or defaults, so a field that is never set reads back as null. Several
 * fields have a setter but no getter, so their values cannot be read back through this class. Any
 * screen that needs to show one of them needs its getter added first.
 */
package cydavio.crm.bigrmerchant.model;

/**
 * Profile of a merchant or of one of its outlets (branches), as the account and profile screens
 * read it. city and state hold what EditProfile shows first (ids or names, by response); cityId,
 * cityName, stateId and stateName are set separately by the screens that use them.
 */
public class BranchProfile {
    /**
     * Nothing here requires merchantNumber or organizationName, so a profile filled from a partial
     * response keeps null in them.
     */
    private String merchantNumber;
    /**
     * merchantLogo is kept as given text, and this class neither loads nor checks it.
     */
    private String merchantLogo;
    private String organizationName;
    private String email;
    private String address1;
    private String address2;
    /**
     * city and state are independent of cityId, cityName, stateId and stateName. No setter copies
     * one into another, so after setCity the id and name fields still hold what was set before, or
     * null.
     */
    private String city;
    /**
     * cityId, cityName, stateId and stateName are write-only here: they have setters and no
     * getters.
     */
    private String cityId;
    private String cityName;
    private String state;
    private String stateId;
    private String stateName;
    /**
     * postcode and the phone and fax numbers are strings, so leading zeros and symbols such as a
     * plus sign are kept exactly as set.
     */
    private String postcode;
    private String faxNo;
    private String officePhone;
    private String mobilePhone;
    private String personInCharge;
    private String premiumMerchant;
    /**
     * status, userName, password and advertisement are write-only, because only setters exist for
     * them.
     */
    private String status;
    private String userName;
    private String password;
    private String website;
    private String advertisement;
    /**
     * The four fee fields are unparsed text. Any arithmetic needs the caller to convert them, and
     * a non-numeric value fails in that conversion, not when it is set here.
     */
    private String feesCategory;
    private String premiumFees;
    private String perVoucherCharges;
    private String yearlyOneTimeCharges;
    /**
     * startDate and endDate are not parsed. Nothing checks their format or that the end date is
     * not before the start date.
     */
    private String startDate;
    private String endDate;
    private String merchantCategory;
    /**
     * totalPurchase, totalVoucher and totalRedeem have setters only. They hold text as given and
     * are not computed from any other field.
     */
    private String totalPurchase;
    private String totalVoucher;
    private String totalRedeem;

    public String getMerchantNumber() {
        return merchantNumber;
    }

    public void setMerchantNumber(String merchantNumber) {
        this.merchantNumber = merchantNumber;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    /**
     * Replaces only city and leaves cityId and cityName as they were.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getState() {
        return state;
    }

    /**
     * Replaces only state and leaves stateId and stateName unchanged.
     */
    public void setState(String state) {
        this.state = state;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getFaxNo() {
        return faxNo;
    }

    public void setFaxNo(String faxNo) {
        this.faxNo = faxNo;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getPersonInCharge() {
        return personInCharge;
    }

    public void setPersonInCharge(String personInCharge) {
        this.personInCharge = personInCharge;
    }

    public String getPremiumMerchant() {
        return premiumMerchant;
    }

    public void setPremiumMerchant(String premiumMerchant) {
        this.premiumMerchant = premiumMerchant;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setAdvertisement(String advertisement) {
        this.advertisement = advertisement;
    }

    public String getFeesCategory() {
        return feesCategory;
    }

    public void setFeesCategory(String feesCategory) {
        this.feesCategory = feesCategory;
    }

    public String getPremiumFees() {
        return premiumFees;
    }

    public void setPremiumFees(String premiumFees) {
        this.premiumFees = premiumFees;
    }

    public String getPerVoucherCharges() {
        return perVoucherCharges;
    }

    public void setPerVoucherCharges(String perVoucherCharges) {
        this.perVoucherCharges = perVoucherCharges;
    }

    public String getYearlyOneTimeCharges() {
        return yearlyOneTimeCharges;
    }

    public void setYearlyOneTimeCharges(String yearlyOneTimeCharges) {
        this.yearlyOneTimeCharges = yearlyOneTimeCharges;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getMerchantCategory() {
        return merchantCategory;
    }

    public void setMerchantCategory(String merchantCategory) {
        this.merchantCategory = merchantCategory;
    }

    public void setTotalPurchase(String totalPurchase) {
        this.totalPurchase = totalPurchase;
    }

    public void setTotalVoucher(String totalVoucher) {
        this.totalVoucher = totalVoucher;
    }

    public void setTotalRedeem(String totalRedeem) {
        this.totalRedeem = totalRedeem;
    }
}
