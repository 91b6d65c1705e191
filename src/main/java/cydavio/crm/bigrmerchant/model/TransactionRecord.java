/*
 * Mutable record of one payment transaction. Every field, the amount included, is a string kept
 * exactly as set, with no parsing or defaults, so any field left unset reads back as null.
 */
package cydavio.crm.bigrmerchant.model;

public class TransactionRecord {
    private String transactionDate;
    private String transactionId;
    /**
     * transAmount is text, so summing amounts means parsing each value first, and non-numeric text
     * fails in that parse rather than here.
     */
    private String transAmount;
    /**
     * transactionStatus is free text, and this class gives it no fixed set of states.
     */
    private String transactionStatus;
    private String branchName;
    private String memberName;
    /**
     * paymentMode and cardType are independent. The class does not tie one to the other, so either
     * may be set without the other.
     */
    private String paymentMode;
    private String cardType;

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
