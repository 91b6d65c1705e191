/*
 * Mutable notification record in which only title and summary have getters. notificationId,
 * createdDate and userCategory are write-only here, and any field left unset stays null.
 */
package cydavio.crm.bigrmerchant.model;

public class NotificationItem {
    private String notificationId;
    private String title;
    private String createdDate;
    private String summary;
    private String userCategory;

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUserCategory(String userCategory) {
        this.userCategory = userCategory;
    }
}
