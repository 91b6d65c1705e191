/*
 * Holds one branch's id and name. Only the id can be read back, because the name has no getter.
 */
package cydavio.crm.bigrmerchant.model;

public class Branch {
    private String branchId;
    private String branchName;

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }
}
