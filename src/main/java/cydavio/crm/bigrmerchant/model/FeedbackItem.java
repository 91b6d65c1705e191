/*
 * Mutable holder for one feedback entry: the user's subject, message and date, plus reply status,
 * reply message and reply date. Each is stored as given, with no checks.
 */
package cydavio.crm.bigrmerchant.model;

public class FeedbackItem {
    private String subject;
    private String message;
    private String userDate;
    /**
     * replyStatus is opaque text to this class. It is not tied to whether replyMessage or
     * replyDate are set, so either of those may still be null whatever the status says.
     */
    private String replyStatus;
    private String replyMessage;
    private String replyDate;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserDate() {
        return userDate;
    }

    public void setUserDate(String userDate) {
        this.userDate = userDate;
    }

    public String getReplyStatus() {
        return replyStatus;
    }

    public void setReplyStatus(String replyStatus) {
        this.replyStatus = replyStatus;
    }

    public String getReplyMessage() {
        return replyMessage;
    }

    public void setReplyMessage(String replyMessage) {
        this.replyMessage = replyMessage;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }
}
