/*
 * Set only by its four-argument constructor. categoryId is the only value that can be read back;
 * categoryName, description and status are stored without getters.
 */
package cydavio.crm.bigrmerchant.model;

/**
 * One merchant category from GetMerchantCatByActive.
 */
public class OrganisationItem {
    private String categoryId;
    private String categoryName;
    private String description;
    private String status;

    public OrganisationItem(String categoryId, String categoryName, String description, String status) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.description = description;
        this.status = status;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
