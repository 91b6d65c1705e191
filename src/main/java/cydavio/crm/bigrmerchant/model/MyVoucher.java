/*
 * Mutable record of one voucher a merchant offers, with prices and quantities held as unparsed
 * strings. Any field that is never set stays null.
 */
package cydavio.crm.bigrmerchant.model;

public class MyVoucher {
    /**
     * merchantId, createdDate and voucherId have setters only, so these values cannot be read back
     * from this class.
     */
    private String merchantId;
    private String createdDate;
    private String voucherId;
    private String voucherName;
    /**
     * discountPrice, originalPrice and voucherFee are independent strings. Nothing checks that the
     * discount is below the original price, and nothing derives the fee from either price.
     */
    private String discountPrice;
    private String originalPrice;
    private String voucherFee;
    /**
     * qtyAvailable, qtySold and qty are stored separately and never computed from one another. A
     * qty of 10 with qtySold 3 does not make qtyAvailable 7 here, so callers must keep them
     * consistent.
     */
    private String qtyAvailable;
    private String qtySold;
    private String qty;

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getVoucherFee() {
        return voucherFee;
    }

    public void setVoucherFee(String voucherFee) {
        this.voucherFee = voucherFee;
    }

    public String getQtyAvailable() {
        return qtyAvailable;
    }

    public void setQtyAvailable(String qtyAvailable) {
        this.qtyAvailable = qtyAvailable;
    }

    public String getQtySold() {
        return qtySold;
    }

    public void setQtySold(String qtySold) {
        this.qtySold = qtySold;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
