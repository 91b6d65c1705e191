/*
 * Mutable record of one voucher a member bought, pairing the buyer and voucher with the amount,
 * two status strings and three dates. All are strings stored as given, and any field left unset
 * stays null.
 */
package cydavio.crm.bigrmerchant.model;

public class PurchasedVoucher {
    /**
     * memberId and voucherCode have setters but no getters, so when the record is read back only
     * memberName and voucherName identify the purchase.
     */
    private String memberId;
    private String memberName;
    private String voucherCode;
    private String voucherName;
    /**
     * purchaseAmount is text, so totalling purchases needs the caller to parse it.
     */
    private String purchaseAmount;
    /**
     * vrStatus and redeemExpireStatus are two separate status strings. The class does not relate
     * them to each other or to the dates below.
     */
    private String vrStatus;
    private String redeemExpireStatus;
    /**
     * purchaseDate, redeemedDate and expiredDate are unparsed text. Nothing checks their order or
     * requires redeemedDate to be set when a status says the voucher was redeemed.
     */
    private String purchaseDate;
    private String redeemedDate;
    private String expiredDate;

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }

    public String getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(String purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    public String getVrStatus() {
        return vrStatus;
    }

    public void setVrStatus(String vrStatus) {
        this.vrStatus = vrStatus;
    }

    public String getRedeemExpireStatus() {
        return redeemExpireStatus;
    }

    public void setRedeemExpireStatus(String redeemExpireStatus) {
        this.redeemExpireStatus = redeemExpireStatus;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getRedeemedDate() {
        return redeemedDate;
    }

    public void setRedeemedDate(String redeemedDate) {
        this.redeemedDate = redeemedDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }
}
